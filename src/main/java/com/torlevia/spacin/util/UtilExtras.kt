package com.torlevia.spacin.util

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * Builds the view that follows the finger while a grid item is dragged: an image view showing
 * [source] (a resolved image path or any other model the loader accepts).
 */
fun Context.createDragPopupView(source: Any?): View {
    val imageView = ImageView(this)
    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    imageView.loadImageObject(source)
    return imageView
}

/**
 * The function form of [String.parseColor] that most screens call: `parseColor("#333333")`.
 */
// The first commit passes empty colour strings in MessageAdapter: those get a neutral grey.
fun parseColor(color: String): Int = if (color.isEmpty()) android.graphics.Color.GRAY else color.parseColor()
