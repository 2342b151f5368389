/*
 * Opens the comment screen for the fragment's goods id when invoked as a click handler, and does
 * nothing while goods is null.
 */
package com.torlevia.spacin.fragments

import android.view.View
import com.torlevia.spacin.activities.GoodsCommentActivity
import kotlinx.coroutines.CoroutineScope

internal class OpenCommentAction(private val fragment: GoodsDetailFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        fragment.goods?.let { GoodsCommentActivity.start(fragment.requireActivity(),it.id,124) }
    }
}
