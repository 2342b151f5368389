/*
 * Binds each cover slide. It loads the image into the slide's ImageView, shows the play button
 * only on the video cover, and attaches a click. The click plays the video or opens an image
 * viewer over the covers that are not the video. Clicks do nothing for local data or for the empty
 * placeholder path.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.components.ImageLoaderWithVideo
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.activities.PureVideoActivity

class GoodsCoverImageLoader(val videoCover: String,
                            private val fragment: GoodsDetailFragment,
                            private val defaultEmptyPath: String,
                            private val goods: Goods,
                            private val coverList: List<String>) : ImageLoaderWithVideo() {
    override fun displayImage(context: Context?, path: Any?, imageView: View) {
        val iv = imageView.findViewById<View>(R.id.imageView) as? ImageView
        val playBtn = imageView.findViewById<View>(R.id.video_play_button)
        // A blank videoCover turns off video handling, so no slide counts as video.
        val isVideo = videoCover.isNotBlank() && path == videoCover
        playBtn?.visibility = if (isVideo) View.VISIBLE else View.INVISIBLE
        // Paths that are not strings get the default cover as a background instead of being
        // loaded.
        if (path is String)
            iv?.loadImageWithPlaceholder(path, R.drawable.default_cover)
        else
            iv?.setBackgroundResource(R.drawable.default_cover)
        iv?.onNoDoubleClick {
            if (!fragment.isLocalData && path != defaultEmptyPath)
                when {
                    isVideo -> PureVideoActivity.start(fragment.requireActivity(), arrayListOf(goods.coverVideoData!!))
                    else -> {
                        val enableImages = ArrayList<String>(coverList)
                        if (videoCover.isNotBlank()) {
                            // The video cover is removed so viewer indices count only images. For
                            // example, coverList [v, a, b] with path b gives index 1.
                            enableImages.remove(videoCover)
                        }
                        ImageViewerHelper.showImageViewer(iv, fragment.requireActivity(), enableImages, enableImages.indexOf(path))
                    }
                }
        }
    }

}
