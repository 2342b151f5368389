/*
 * Encodes the given text as a QR bitmap 200 dp square, dark on white with no logo, then switches
 * to the main dispatcher to display it through QrCodeDisplayTask.
 */
package com.torlevia.spacin.fragments

import android.graphics.Color
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QrCodeGenerator(
    private val content: String,
    private val fragment: SpaceDetailFragment
) : suspend (CoroutineScope) -> Unit {

    /**
     * Encoding runs on whatever dispatcher the caller uses; only the view update moves to Main,
     * because views must be changed on the UI thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // 生成二维码
        val bitmap = QRCodeEncoder.syncEncodeQRCode(
            content,
            BGAQRCodeUtil.dp2px(fragment.context, 200.0f),
            Color.parseColor("#0D0E15"),
            Color.parseColor("#FFFFFF"),
            null
        )
        // 切换到主线程显示二维码
        withContext(Dispatchers.Main, QrCodeDisplayTask(fragment, bitmap))
    }
}
