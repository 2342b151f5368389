/*
 * Handles a cover event in one of two modes. With async set, it only signals completion. Otherwise
 * it opens an image preview of the article's cover, passing the image view's on-screen bounds.
 */
package com.torlevia.spacin.inner

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.util.getResourceUri
import com.torlevia.spacin.util.showImagePreview
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class ArticleCoverLoader(
    private val onComplete: () -> Unit,
    private val article: ArticleData,
    private val ctx: AnkoContext<Context>,
    private val imageView: ImageView,
    private val activity: Activity
) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View, async: Boolean) {
        if (async) {
            onComplete()
        } else {
            // A cover given as a drawable id is previewed through its resource uri
            val cover = if (article.cover is Int) getResourceUri(R.drawable.article_default_cover, ctx.owner.resources).toString()
            else article.cover as String
            val list = arrayListOf<ImageViewInfo>()
            val rect = Rect()
            // Fills rect with the image view's visible bounds in screen coordinates; these bounds
            // go to the preview together with the cover.
            imageView.getGlobalVisibleRect(rect)
            list.add(ImageViewInfo(cover, rect))
            list.showImagePreview(activity, 0, false, false)
        }
    }
}
