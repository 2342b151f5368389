/*
 * Handles a click by opening the coupon list screen for the fragment's current space id; the scope
 * and the clicked view are not used.
 */
package com.torlevia.spacin.fragments

import android.view.View
import com.torlevia.spacin.activities.SpaceCouponListActivity
import kotlinx.coroutines.CoroutineScope

class CouponListClickHandler(
    private val fragment: SpaceDetailFragment
) : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        SpaceCouponListActivity.start(fragment.requireActivity(), fragment.spaceId)
    }
}
