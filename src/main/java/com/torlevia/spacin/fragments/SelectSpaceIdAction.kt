/*
 * Click handler that opens the space attached to the fragment's goods by its id. Local data, a
 * missing goods or missing spaceData do nothing.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class SelectSpaceIdAction(private val fragment: GoodsDetailFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if(fragment.isLocalData) return
        fragment.goods?.spaceData?.run {
            fragment.openSpace(this.id)
        }
    }
}
