/*
 * Opens the space linked to the fragment's goods when clicked, in the same way as
 * SelectSpaceIdAction. It returns early for local data and skips a null goods or spaceData.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

@Suppress("ObjectLiteralToLambda")
internal class SelectSpaceIdFromGoodsAction(private val fragment: GoodsDetailFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if(fragment.isLocalData) return
        fragment.goods?.spaceData?.run {
            fragment.openSpace(this.id)
        }
    }
}
