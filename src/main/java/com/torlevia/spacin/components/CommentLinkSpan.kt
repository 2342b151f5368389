/*
 * A clickable span that, on tap, replaces the shown comment text with the full content from its
 * comment data.
 */
package com.torlevia.spacin.components

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.services.CollectionCommentData

class CommentLinkSpan(
    private val holder: RecyclerView.ViewHolder,
    private val data: CollectionCommentData
) : ClickableSpan() {

    /**
     * The holder must be a CollectionCommentViewHolder; any other type makes this cast throw.
     */
    override fun onClick(p0: View) {
        (holder as CollectionCommentViewHolder).content?.text = this.data.content
    }

    override fun updateDrawState(ds: TextPaint) {
        // Super is not called, so the base span's link colour is not applied either.
        ds.isUnderlineText = false
    }
}
