/*
 * On click, shows the question's first image in a full-screen preview that opens from the
 * thumbnail's visible bounds on screen.
 */
package com.torlevia.spacin.components

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.showImagePreview

 class QuestionImageViewerAlt(
    private val holder: RecyclerView.ViewHolder,
    private val data: SysMessageData,
    private val adapter: MessageAdapter) {

    operator fun invoke(v: View) {
        val infoList = ArrayList<ImageViewInfo>()

        val rect = Rect()
        // Casting fails with ClassCastException unless the holder is a MessageViewHolder.
        val cur = holder as MessageViewHolder
        cur.messageImage!!.getGlobalVisibleRect(rect)
        // Requires non-null questionData whose first image is a String.
        val img = data.questionData!!.images[0] as String
        val questionInfo = ImageViewInfo(img, rect)
        infoList.add(questionInfo)

        infoList.showImagePreview(v.context as android.app.Activity, 0, false, false)
    }
}
