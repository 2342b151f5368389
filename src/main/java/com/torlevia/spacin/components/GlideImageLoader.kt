package com.torlevia.spacin.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.resolveUriPath
import com.zhihu.matisse.internal.ui.BasePreviewActivity
import com.zhihu.matisse.engine.ImageEngine

class GlideImageLoader : ImageEngine {

    /**
     * Loads a square still thumbnail. The image is decoded to resizeX by resizeX and
     * center-cropped, and the placeholder shows until it is ready.
     */
    override fun loadThumbnail(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri,
    ) {
        if (uri.toString().startsWith("file://")) {
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeX)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView)
        } else {
            Glide.with(context)
                .asBitmap()
                .load(uri.resolveUriPath(context))
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeX)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView)
        }
    }

    /**
     * Because of asBitmap, an animated GIF appears here as a still frame. Otherwise this matches
     * loadThumbnail.
     */
    override fun loadGifThumbnail(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri,
    ) {
        if (uri.toString().startsWith("file://")) {
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeX)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView)
        } else {
            Glide.with(context)
                .asBitmap()
                .load(uri.resolveUriPath(context))
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeX)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView)
        }
    }

    /**
     * Loads the full preview at high priority, scaled with fitCenter to fit inside resizeX by
     * resizeY.
     */
    override fun loadImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri,
    ) {
        // Setting the toolbar's z to 10 keeps it drawn above the preview image. If the view is
        // missing or is not a FrameLayout, the as? cast yields null and nothing changes.
        if (context is BasePreviewActivity) {
            (context.findViewById<View>(R.id.top_toolbar) as? FrameLayout)?.z = 10f
        }
        if (uri.toString().startsWith("file://")) {
            Glide.with(context)
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView)
        } else {
            Glide.with(context)
                .load(uri.resolveUriPath(context))
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView)
        }
    }

    /**
     * Treats the image as a video cover. The decoded bitmap goes to a custom target rather than
     * the view, and that target draws a play icon over it and makes a click open the URI as video.
     */
    override fun loadImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: SubsamplingScaleImageView,
        uri: Uri
    ) {
        if (context is BasePreviewActivity) {
            (context.findViewById<View>(R.id.top_toolbar) as? FrameLayout)?.z = 10f
        }
        if (uri.toString().startsWith("file://")) {
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(VideoCoverTarget(imageView, this, context, uri))
        } else {
            Glide.with(context)
                .asBitmap()
                .load(uri.resolveUriPath(context))
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(VideoCoverTargetCopy(imageView, this, context, uri))
        }
    }

    /**
     * asGif decodes to an animated drawable, with the same sizing and priority as loadImage.
     */
    override fun loadGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        if (context is BasePreviewActivity) {
            (context.findViewById<View>(R.id.top_toolbar) as? FrameLayout)?.z = 10f
        }
        if (uri.toString().startsWith("file://")) {
            Glide.with(context)
                .asGif()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView)
        } else {
            Glide.with(context)
                .asGif()
                .load(uri.resolveUriPath(context))
                .apply(
                    RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView)
        }
    }

    // Draws the overlay centered on top of a copy of the base bitmap
    internal fun drawCenteredOver(base: Bitmap, overlay: Bitmap): Bitmap {
        // The output takes the base's size and pixel config, so any part of the overlay outside
        // the base's bounds is clipped.
        val output = Bitmap.createBitmap(base.width, base.height, base.config)
        Canvas(output).also { canvas ->
            canvas.drawBitmap(base, Matrix(), null)
            // These offsets center the overlay. A 1080 by 720 base with a 96 by 96 icon gives a
            // left of 492 and a top of 312. An overlay larger than the base gets negative offsets
            // and is cropped on its edges.
            canvas.drawBitmap(
                overlay,
                (base.width - overlay.width) / 2f,
                (base.height - overlay.height) / 2f,
                null
            )
        }
        return output
    }
}
