/*
 * Handles a tap on the favourite control of an Inner by checking, in order, the article status,
 * the personal ban and the space profile ban, then asking for the opposite favoured state. The
 * first check that matches ends the call: a status of 2 goes to onFavourClick with false, and
 * either ban only shows a toast.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.Inner

internal class InnerFavourClickAction(
    private val data: ArticleData,
    private val personalBanned: Boolean,
    private val holder: InnerArticleViewHolder,
    private val spaceProfileBanned: Boolean,
    private val onFavourToggle: ((Boolean, Inner) -> Unit)?,
    private val onFavourClick: ((Inner, Boolean) -> Unit)?,
    private val inner: Inner
) {
    fun invoke(view: View) {
        // This runs before the ban checks, so status 2 reaches onFavourClick even for a banned
        // user.
        if (data.status == 2) {
            onFavourClick?.invoke(inner, false)
            return
        }

        if (personalBanned) {
            Toast.makeText(
                holder.itemView.context,
                holder.itemView.context.getString(R.string.personal_banned_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (spaceProfileBanned) {
            Toast.makeText(
                holder.itemView.context,
                holder.itemView.context.getString(R.string.space_profile_banned_tips),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Passes the new state: favoured true gives false, while false or null gives true.
        onFavourToggle?.invoke(inner.favoured != true, inner)
    }
}
