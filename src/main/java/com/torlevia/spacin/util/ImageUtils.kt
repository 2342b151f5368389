package com.torlevia.spacin.util

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

/**
 * Bitmap sizing for share cards: crop-and-scale to an exact size, and shrinking under a byte
 * budget (WeChat refuses thumbnails that are too large).
 */
object ImageUtils {

    /**
     * Crops the middle of the bitmap to the aspect ratio of width × height and scales it to that
     * size. A missing or empty bitmap gives a white one of that size.
     */
    fun scaleBitmap(bitmap: Bitmap?, width: Float, height: Float): Bitmap {
        val w = width.toInt().coerceAtLeast(1)
        val h = height.toInt().coerceAtLeast(1)
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        }
        val targetRatio = width / height
        var cropW = bitmap.width
        var cropH = (cropW / targetRatio).toInt()
        if (cropH > bitmap.height) {
            cropH = bitmap.height
            cropW = (cropH * targetRatio).toInt()
        }
        val x = (bitmap.width - cropW) / 2
        val y = (bitmap.height - cropH) / 2
        val cropped = Bitmap.createBitmap(bitmap, x, y, cropW.coerceAtLeast(1), cropH.coerceAtLeast(1))
        return Bitmap.createScaledBitmap(cropped, w, h, true)
    }

    /**
     * Shrinks the bitmap (keeping its aspect ratio) until its JPEG encoding is at most maxSizeKb
     * kilobytes.
     */
    fun getZoomImage(bitmap: Bitmap, maxSizeKb: Double): Bitmap {
        var current = bitmap
        while (jpegSizeKb(current) > maxSizeKb && current.width > 1 && current.height > 1) {
            val w = (current.width * 0.8).toInt().coerceAtLeast(1)
            val h = (current.height * 0.8).toInt().coerceAtLeast(1)
            current = Bitmap.createScaledBitmap(current, w, h, true)
        }
        return current
    }

    private fun jpegSizeKb(bitmap: Bitmap): Double {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.size() / 1024.0
    }
}
