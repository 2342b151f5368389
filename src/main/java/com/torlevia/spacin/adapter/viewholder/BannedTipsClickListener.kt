/*
 * Handles taps and long presses on an inner item's favour control through ClickGestureListener. A
 * tap takes the first matching case: personal ban, then space ban, then the favoured state. A
 * personal ban's toast therefore hides a space ban, and only an unbanned inner can reach the
 * favour callback. A long press passes the inner with false to the long-press callback whatever
 * the ban flags are.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner
import gesture.tap.listener.ClickGestureListener

internal class BannedTipsClickListener(
    private val isBanned: Boolean,
    private val holder: InnerViewHolder,
    private val isSpaceBanned: Boolean,
    private val inner: Inner,
    private val onFavourCallback: ((Boolean, Inner) -> Unit)?,
    private val onLongClickCallback: ((Inner, Boolean) -> Unit)?
) : ClickGestureListener {
    override fun onClick(v: View) {
        when {
            isBanned -> {
                Toast.makeText(
                    holder.context,
                    holder.context.getString(R.string.personal_banned_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }

            isSpaceBanned -> {
                Toast.makeText(
                    holder.context,
                    holder.context.getString(R.string.space_profile_banned_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                // An already favoured inner only shows a toast, so favour is requested only when
                // favoured is false or null.
                if (inner.favoured == true) {
                    Toast.makeText(
                        holder.context,
                        holder.context.getString(R.string.inner_detail_favoured),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The callback receives true with the inner; if the callback is null, this tap
                    // does nothing visible.
                    onFavourCallback?.invoke(true, inner)
                }
            }
        }
    }

    override fun onLongClick(v: View) {
        onLongClickCallback?.invoke(inner, false)
    }
}
