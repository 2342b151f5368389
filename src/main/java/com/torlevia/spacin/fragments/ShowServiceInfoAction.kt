/*
 * Click handler that opens an info screen titled with the service string resource. The screen
 * shows the text currently displayed in the fragment's tvService view, and local data skips it.
 */
package com.torlevia.spacin.fragments

import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.ShowInfoActivity
import kotlinx.coroutines.CoroutineScope

@Suppress("ObjectLiteralToLambda")
internal class ShowServiceInfoAction(private val fragment: GoodsDetailFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if(fragment.isLocalData) return
        ShowInfoActivity.start(fragment.requireActivity(),fragment.getString(R.string.inner_shop_new_goods_service),fragment.tvService.text.toString())
    }

}
