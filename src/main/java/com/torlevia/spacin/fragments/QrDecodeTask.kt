/*
 * Decodes a QR code from the bitmap and, when the text contains a WeChat or WeChat Work contact
 * link, passes the image path to the view model's uploadAvatar; any other outcome shows an error
 * toast. Decoding runs in the caller's coroutine context, and only the result handling moves to
 * the main dispatcher.
 */
package com.torlevia.spacin.fragments

import android.graphics.Bitmap
import android.widget.Toast
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.torlevia.spacin.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QrDecodeTask(
    private val bitmap: Bitmap,
    private val fragment: ContactSellerFragment,
    private val imagePath: String
) {
    suspend operator fun invoke() {
        val text = QRCodeDecoder.syncDecodeQRCode(bitmap)
        // Toasts and requireContext need the main thread and an attached fragment.
        withContext(Dispatchers.Main) {
            if(text != null) {
                // Only WeChat / WeChat Work contact codes are accepted
                if(!(text.contains("https://u.wechat.com") || text.contains("https://work.weixin.qq.com/u"))) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.shopping_scan_qrcode_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val viewModel = ContactSellerFragment.getViewModel(fragment)
                    // Uploads the image file, not the decoded text.
                    viewModel.uploadAvatar(imagePath, fragment.requireContext())
                }
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.shopping_scan_qrcode_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
