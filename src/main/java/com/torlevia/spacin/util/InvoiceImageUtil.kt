package com.torlevia.spacin.util

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.torlevia.spacin.R
import java.io.ByteArrayOutputStream

/**
 * Helpers of the invoice screen: the PNG bytes of a share thumbnail, and the message shown when
 * the storage/camera permission is refused.
 */

/** WeChat refuses a share thumbnail above 32 KB. */
private const val THUMB_LIMIT_BYTES = 32 * 1024

/**
 * The bitmap encoded as PNG. With compress, it is scaled down step by step until the bytes fit the
 * thumbnail limit.
 */
fun Bitmap.toPngBytes(compress: Boolean): ByteArray {
    var current = this
    var bytes = current.encodePng()
    while (compress && bytes.size > THUMB_LIMIT_BYTES && current.width > 1 && current.height > 1) {
        current = Bitmap.createScaledBitmap(current, (current.width * 0.8).toInt().coerceAtLeast(1), (current.height * 0.8).toInt().coerceAtLeast(1), true)
        bytes = current.encodePng()
    }
    return bytes
}

private fun Bitmap.encodePng(): ByteArray {
    val out = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, out)
    return out.toByteArray()
}

/** Tells the user that picking an image needs the storage and camera permissions. */
fun handlePermissionDenied(activity: Activity) {
    Toast.makeText(activity, activity.getString(R.string.permission_file_and_camera), Toast.LENGTH_SHORT).show()
}
