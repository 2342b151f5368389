/*
 * Handles a forward tap on an Inner through a chain of checks, and the first one that matches ends
 * the call. Article status 2 goes to onFavourClick with false, and a deleted source or a forward
 * ban each show a toast. After those checks the tap is logged to analytics. Only if onForward is
 * set are the two user bans checked before onForward receives the Inner.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter

import java.util.LinkedHashMap

internal class InnerForwardAction(
    private val data: ArticleData,
    private val inner: Inner,
    private val holder: InnerArticleViewHolder,
    private val onForward: ((Inner) -> Unit)?,
    private val personalBanned: Boolean,
    private val spaceProfileBanned: Boolean,
    private val onFavourClick: ((Inner, Boolean) -> Unit)?
) {
    fun invoke(view: View) {
        if (data.status == 2) {
            onFavourClick?.invoke(inner, false)
            return
        }

        // 源圈子被删不能转发
        inner.sourceInnerDeleted?.let {
            if (it) {
                Toast.makeText(
                    holder.itemView.context,
                    holder.itemView.context.getString(R.string.inner_detail_delete_forward_tips),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        //被禁止转发的圈子不能转发
        if (!inner.canForward!!) {
            Toast.makeText(
                holder.itemView.context,
                holder.itemView.context.getString(R.string.inner_detail_ban_forward_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 统计：点击转发
        AnalyticsReporter.logEvent(
            holder.itemView.context,
            "forward_innerList",
            LinkedHashMap()
        )
        onForward?.let {
            // 违规禁用状态的用户不能转发
            if (personalBanned) {
                Toast.makeText(
                    holder.itemView.context,
                    holder.itemView.context.getString(R.string.personal_banned_tips),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // 违规禁用状态的用户不能转发
            if (spaceProfileBanned) {
                Toast.makeText(
                    holder.itemView.context,
                    holder.itemView.context.getString(R.string.space_profile_banned_tips),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            it(inner)
        }
    }
}
