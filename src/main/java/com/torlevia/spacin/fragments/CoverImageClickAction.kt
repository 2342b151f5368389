/*
 * Opens the image viewer on the fragment's activity when invoked as a suspend click handler,
 * starting at the clicked URL's position in the image list.
 */
package com.torlevia.spacin.fragments

import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.util.ImageViewerHelper
import io.realm.RealmList
import kotlinx.coroutines.CoroutineScope

internal class CoverImageClickAction(private val imageView: ImageView,
                                     private val fragment: GoodsDetailFragment,
                                     private val images: RealmList<String>,
                                     private val clickedUrl: String) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // indexOf gives -1 when clickedUrl is not in images, and that value goes to the viewer
        // unchanged.
        ImageViewerHelper.showImageViewer(imageView, fragment.requireActivity(), images, images.indexOf(clickedUrl))
    }
}
