/*
 * Callback that puts a delivered view into the given frame layout as its only, full-size child.
 */
package com.torlevia.spacin.activities

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.aliyun.roompaas.base.exposable.Callback

class ImageViewAttachCallback(
    private val imageViewLayout: FrameLayout?
) : Callback<View> {
    override fun onSuccess(view: View) {
        // Skipped when the view is already in this layout, so repeated success calls leave it in
        // place instead of re-adding it.
        if (view.parent != imageViewLayout) {
            imageViewLayout!!.removeAllViews()
            imageViewLayout.addView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onError(errorMsg: String) {
    }
}
