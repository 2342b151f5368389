/*
 * Click handler that opens the detail view for the fragment's goods. It does nothing for local
 * data or a null goods.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

@Suppress("ObjectLiteralToLambda")
internal class SelectGoodsAction(private val fragment: GoodsDetailFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if(fragment.isLocalData) return
        fragment.goods?.run {
            fragment.openSpaceDetail(this)
        }
    }
}
