/*
 * Each of the picker's five drawing calls goes straight to a library. Glide handles the ImageView
 * cases, and the subsampling view's own loader handles the large-image case. The engine holds no
 * fields, so nothing carries over from one call to the next.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zhihu.matisse.engine.ImageEngine

/**
 * How the image picker (Matisse) draws its thumbnails and previews: through Glide, thumbnails
 * square-cropped to the grid's size, full images fitted, and the large-image view from the file.
 */
class MatisseImageEngine : ImageEngine {

    /**
     * Decoded as a bitmap at resize by resize pixels and centre-cropped, so every grid cell gets a
     * square thumbnail whatever the image's shape.
     */
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context).asBitmap().load(uri)
            .placeholder(placeholder)
            .override(resize, resize)
            .transform(CenterCrop())
            .into(imageView)
    }

    /**
     * asBitmap makes Glide decode a single still frame, so GIF thumbnails do not animate in the
     * grid.
     */
    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context).asBitmap().load(uri)
            .placeholder(placeholder)
            .override(resize, resize)
            .transform(CenterCrop())
            .into(imageView)
    }

    /**
     * No crop here: the image is only downsampled to resizeX by resizeY.
     */
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri)
            .override(resizeX, resizeY)
            .into(imageView)
    }

    /**
     * The resize arguments are ignored; the view decodes the image from the uri itself.
     */
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: SubsamplingScaleImageView, uri: Uri) {
        imageView.setImage(ImageSource.uri(uri))
    }

    /**
     * asGif keeps the animation for the full-size preview.
     */
    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context).asGif().load(uri)
            .override(resizeX, resizeY)
            .into(imageView)
    }
}
