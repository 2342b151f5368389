package com.torlevia.spacin.adapter.viewholder

import android.content.Intent
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter

class InnerViewHolder {


    /** 点赞操作处理 */
    private fun favourClickAction(inner: Inner, banned: Boolean, profileBanned: Boolean, onFavour: ((Boolean, Inner) -> Unit)?) {
        // With no callback, neither ban tip is shown.
        onFavour?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                return@let
            }
            if (profileBanned) {
                Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                return@let
            }
            // True only when favoured is exactly false, so a null favoured is sent as false, the
            // same as already favoured.
            it.invoke(inner.favoured == false, inner)
        }
    }

    /** 转发操作处理 */
    private fun forwardClickAction(inner: Inner, banned: Boolean, profileBanned: Boolean, onForward: ((Inner) -> Unit)?) {
        // The deleted-source check runs first, so that tip wins even when canForward is true.
        if (inner.sourceInnerDeleted == true) {
            Toast.makeText(context, context.getString(R.string.inner_detail_delete_forward_tips), Toast.LENGTH_SHORT).show()
            return
        }
        // canForward must be non-null here, or this throws.
        if (inner.canForward!!) {
            // Logged before the ban checks, so banned users' attempts are counted too.
            AnalyticsReporter.logEvent(context, "forward_innerList", mutableMapOf<String, String>().apply {
            })
            if (banned) {
                Toast.makeText(context, context.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // With no onForward callback, the profile-banned tip is never shown.
            onForward?.let {
                if (profileBanned) {
                    Toast.makeText(context, context.getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
                    return@let
                }
                it.invoke(inner)
            }
        } else {
            Toast.makeText(context, context.getString(R.string.inner_detail_ban_forward_tips), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /** 点击外链事件 */
    private fun attachmentClickAction(inner: Inner, banned: Boolean, onClick: (Inner) -> Unit) {
        if (banned) {
            Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                .show()
        } else {
            // onClick runs before the page opens. links must be non-empty, or indexing throws.
            onClick(inner)
            AnalyticsReporter.logEvent(context, "open_attachment_innerList", mutableMapOf(
                "attachmentType" to "link"
            ))
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", inner.links[0].url)
            intent.putExtra("type", "detail")
            context.startActivity(intent)
        }
    }

    /** 点击文件事件 */
    private fun fileClickAction(inner: Inner, banned: Boolean, onFile:((FileData,Inner)->Unit)?, onClick: (Inner) -> Unit) {
        onFile?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                    .show()
            } else {
                onClick(inner)
                // files must be non-empty, or indexing throws.
                it.invoke(inner.files[0],inner)
            }
        }
    }

    /** 点击动态事件 */
    private fun innerClickAction(inner: Inner, banned: Boolean, onInner: ((Inner, forForward: Boolean) -> Unit)?, onClick: (Inner) -> Unit) {
        onInner?.let {
            if (banned) {
                Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT)
                    .show()
            } else {
                onClick(inner)
                // False marks this as opening the item, not forwarding it.
                it.invoke(inner, false)
            }
        }
    }

}
