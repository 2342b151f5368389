package com.torlevia.spacin.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.widget.Toast

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.OssImageManager

class VideoCoverTarget(
    private val imageView: SubsamplingScaleImageView,
    private val loader: GlideImageLoader,
    private val context: Context,
    private val uri: Uri
) : CustomViewTarget<View, Bitmap>(imageView) {

    companion object {
        private fun launchVideo(uri: Uri, context: Context, view: View) {
            Intent(Intent.ACTION_VIEW).also {
                it.setDataAndType(uri, "video/*")
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (Build.VERSION.SDK_INT >= 24) {
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                }
                try {
                    context.startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, context.getString(R.string.inner_detail_no_app_open_file), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * On failure the view stays empty and gets no click listener, so nothing can be launched.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        Bitmap.createBitmap(OssImageManager.transferToBitmap(context.getDrawable(R.drawable.ic_article_video_play)))
            .also {
            val res = loader.drawCenteredOver(resource, it)
            imageView.setImage(ImageSource.cachedBitmap(res))
            imageView.setOnClickListener { v ->
                launchVideo(uri, context, v)
            }
        }
    }
}
