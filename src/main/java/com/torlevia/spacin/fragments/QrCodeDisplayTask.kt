/*
 * Runs on the main thread after the QR bitmap is built. It sets the bitmap on the share QR image
 * view and hands the share card and share layout views to the fragment.
 */
package com.torlevia.spacin.fragments

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import kotlinx.coroutines.CoroutineScope

class QrCodeDisplayTask(
    private val fragment: SpaceDetailFragment,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (fragment.view?.findViewById<View>(R.id.space_share_qrcode) as? ImageView)?.setImageBitmap(bitmap)
        // If the fragment has no view, or an id resolves to a different view type, the as? cast
        // yields null and null is passed on.
        fragment.setShareCard(fragment.view?.findViewById<View>(R.id.space_profile_share_card) as? CardView)
        fragment.setShareLayout(fragment.view?.findViewById<View>(R.id.space_profile_share_layout) as? RelativeLayout)
    }
}
