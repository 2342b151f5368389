/*
 * Implements the single- and double-click methods of DoubleClickCallback for the favourite control
 * of an Inner. A single click can only add a favourite. It stops silently when the article status
 * is 2 and shows a toast for either ban. Otherwise it toasts that the item is already favoured, or
 * calls onFavourToggle with true. A double click calls onFavourClick, if set, with false.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.Inner

import ui.click.listener.DoubleClickCallback

class InnerFavourClickListener(
    private val data: ArticleData,
    private val personalBanned: Boolean,
    private val holder: InnerArticleViewHolder,
    private val spaceProfileBanned: Boolean,
    private val inner: Inner,
    private val onFavourToggle: ((Boolean, Inner) -> Unit)?,
    private val onFavourClick: ((Inner, Boolean) -> Unit)?
) : DoubleClickCallback {
    
    override fun onSingleClick(p0: View) {
        // Unlike InnerFavourClickAction, status 2 returns here without calling any callback. The
        // double-click path does not look at the status or the bans.
        if (data.status == 2) {
            return
        }
        // 违规禁用状态的用户不能收藏
        if (personalBanned) {
            Toast.makeText(holder.itemView.context,
                holder.itemView.context.getString(R.string.personal_banned_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // 违规禁用状态的用户不能收藏
        if (spaceProfileBanned) {
            Toast.makeText(holder.itemView.context,
                holder.itemView.context.getString(R.string.space_profile_banned_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // This only adds a favourite, and an item already favoured just shows a toast. A null
        // favoured counts as not favoured.
        if (inner.favoured == true) {
            // 已收藏
            Toast.makeText(holder.itemView.context,
                holder.itemView.context.getString(R.string.inner_detail_favoured),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            //收藏
            onFavourToggle?.invoke(true, inner)
        }
    }

    override fun onDoubleClick(p0: View) {
        onFavourClick?.invoke(inner, false)
    }
}
