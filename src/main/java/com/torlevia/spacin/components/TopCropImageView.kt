/*
 * Custom ImageView that builds its own image matrix from the drawable and the padded view size,
 * recomputed on both setFrame and onLayout; the MATRIX scale type set in init is what makes the
 * view use it.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.graphics.Matrix
import android.widget.ImageView

/**
 * Scales the drawable to fill the view while keeping it anchored to the top-left corner.
 */
class TopCropImageView(context: Context) : ImageView(context) {

    init {
        scaleType = ImageView.ScaleType.MATRIX
    }

    private fun applyTopCropMatrix() {
        val imageMatrix: Matrix = imageMatrix
        val layoutWidth = width - paddingLeft - paddingRight
        val layoutHeight = height - paddingTop - paddingBottom
        val currentDrawable = drawable ?: return
        val drawableIntrinsicWidth = currentDrawable.intrinsicWidth
        val drawableIntrinsicHeight = currentDrawable.intrinsicHeight
        // Compares aspect ratios by cross-multiplying: a drawable relatively wider than the view
        // scales to the view's height, otherwise to its width, and the other side overflows. E.g.
        // a 200x100 drawable in a 100x100 view gives 20000 > 10000, scale 1.0, so the right 100px
        // fall outside.
        val scale =
            if (drawableIntrinsicWidth * layoutHeight > drawableIntrinsicHeight * layoutWidth) {
                layoutHeight.toFloat() / drawableIntrinsicHeight
            } else {
                layoutWidth.toFloat() / drawableIntrinsicWidth
            }
        // setScale replaces the whole matrix with no translation, which keeps the image origin at
        // the top-left.
        imageMatrix.setScale(scale, scale)
        setImageMatrix(imageMatrix)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        applyTopCropMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Runs before super.setFrame, so width and height here are still the previous frame's;
        // onLayout recomputes with the new size.
        applyTopCropMatrix()
        return super.setFrame(l, t, r, b)
    }
}
