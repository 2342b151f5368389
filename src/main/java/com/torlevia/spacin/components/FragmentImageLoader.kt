/*
 * Adapts Glide to the image-preview library's loader interface for images shown in a fragment.
 * Both display calls go through one private method. That method rewrites the path, picks request
 * options by where the image is hosted, and reports the outcome through ImageLoadListener.
 * clearMemory and onStop pass straight through to Glide.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.util.OssImageManager
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

class FragmentImageLoader : IZoomMediaLoader {

    private fun loadImage(
        fragment: Fragment,
        path: String,
        imageView: ImageView?,
        simpleTarget: MySimpleTarget
    ) {
        var url = path
        var isOss = false
        // 判断加载对象
        // 不缓存 查看大图优先
        if (url.contains("noCache:")) {
            url = url.removePrefix("noCache:")
            // OSS
        } else if (url.contains(OssImageManager.bucketUrl) || url.contains(AppConfig.ossWebPrefix)) {
            // A URL that already has a query keeps its own parameters. Otherwise the OSS image
            // service is asked to fit the image within 2500 by 2500.
            if (!url.contains("?")) {
                // 添加分辨率
                url = "$url?x-oss-process=image/auto-orient,0/resize,m_lfit,h_2500,w_2500"
            }
            isOss = true
        }
        // 请求选项
        val options = RequestOptions().error(R.drawable.image_load_error)
            // 硬盘缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            // 内存缓存
            .skipMemoryCache(true)
        // OSS images are already bounded by the server, so they decode at full size. Anything else
        // is capped at 1080 by 8192.
        if (isOss) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        } else {
            options.override(1080,8192)
        }
        Glide.with(fragment)
            .setDefaultRequestOptions(options)
            .load(url)
            .listener(ImageLoadListener(simpleTarget))
            .into(imageView!!)
    }

    override fun displayImage(
        fragment: Fragment,
        path: String,
        imageView: ImageView?,
        simpleTarget: MySimpleTarget
    ) {
        loadImage(fragment, path, imageView, simpleTarget)
    }

    override fun displayGifImage(
        fragment: Fragment,
        path: String,
        imageView: ImageView?,
        simpleTarget: MySimpleTarget
    ) {
        loadImage(fragment, path, imageView, simpleTarget)
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    override fun onStop(fragment: Fragment) {
        Glide.with(fragment).onStop()
    }
}
