package com.torlevia.spacin.fragments

import com.previewlibrary.view.BasePhotoFragment

/**
 * One page of the image preview that ImagePreviewActivity pages through. The two switches are set
 * before the preview opens and hold for every page of it.
 */
class ImagePreviewFragment : BasePhotoFragment() {

    companion object {
        private var indicatorShown = true
        private var previewGesturesEnabled = true

        @JvmStatic
        fun setShowIndicator(show: Boolean) {
            indicatorShown = show
        }

        @JvmStatic
        fun setEnablePreviewGestures(enable: Boolean) {
            previewGesturesEnabled = enable
        }
    }
}
