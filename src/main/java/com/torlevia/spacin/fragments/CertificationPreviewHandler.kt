/*
 * Opens a full-screen preview of the business licence copy from the space's certification data, or
 * shows a short toast when there is no certification. The anchor view's on-screen rectangle is
 * read once and attached to every image entry, and the preview opens at the first image.
 */
package com.torlevia.spacin.fragments

import android.graphics.Rect
import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.showImagePreview
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

class CertificationPreviewHandler(
    private val data: SpaceData,
    private val fragment: SpaceDetailFragment,
    private val anchor: View
) : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, v: View?) {
        // Stays false only when certification is null, which selects the toast branch.
        var handled = false
        val certification = data.certInfo?.certification
        if (certification != null) {
            val imagePreview = ArrayList<ImageViewInfo>()
            val bounds = Rect()
            anchor.getGlobalVisibleRect(bounds)
            var image = certification.businessLicenseCopy
            // A comma-separated value such as "a,b" becomes two entries with the same bounds; any
            // other value, including a blank one, becomes a single entry.
            if (!image.isBlank() && image.contains(",")) {
                val images = image.split(",")
                for (url in images) {
                    imagePreview.add(ImageViewInfo(url, bounds))
                }
            } else {
                imagePreview.add(ImageViewInfo(image, bounds))
            }
            imagePreview.showImagePreview(fragment.requireActivity(), 0)
            handled = true
        }
        if (!handled) {
            Toast.makeText(
                fragment.requireActivity(),
                R.string.space_profile_no_cert,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
