package com.torlevia.spacin.fragments

import android.graphics.Bitmap

/**
 * 分享图片附带信息
 */
data class ShareImage(
        val bitmap: Bitmap?,
        /**
         * 是否是朋友圈
         */
        val isMoments: Boolean
)
