/*
 * Relays Glide's result for a preview image to the preview library's MySimpleTarget. Failure is
 * reported with a null drawable, and the exception is dropped.
 */
package com.torlevia.spacin.components

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.previewlibrary.loader.MySimpleTarget

class ImageLoadListener(private val simpleTarget: MySimpleTarget) : RequestListener<Drawable?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        simpleTarget.onLoadFailed(null)
        // Returning false in both callbacks lets Glide still set the error drawable or the loaded
        // image on the view itself.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        simpleTarget.onResourceReady()
        return false
    }
}
