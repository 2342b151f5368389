/*
 * Sets an ImageView's height to match a downloaded drawable's aspect ratio at a fixed width, then
 * loads the same URL into the view. If the download fails, the view shows a loading placeholder.
 */
package com.torlevia.spacin.fragments

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torlevia.spacin.R

class GoodsImageTarget(private val targetWidth: Int,
                       private val imageView: ImageView,
                       private val url: String) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The height scales with the width. A 400x300 drawable at targetWidth 800 gives
        // 800*300/400 = 600, using integer division.
        val s = targetWidth * resource.intrinsicHeight;
        val i = s / resource.intrinsicWidth;
        val layoutParams = imageView.layoutParams
        layoutParams.height = i
        Glide.with(imageView.context).load(url).into(imageView)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        imageView.setImageResource(R.drawable.image_loading)
    }
}
