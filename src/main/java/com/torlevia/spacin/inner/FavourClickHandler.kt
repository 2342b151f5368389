/*
 * Opens the favour list using the space and inner ids from the activity's intent, plus the favour
 * count.
 */
package com.torlevia.spacin.inner

import android.app.Activity
import android.view.View
import com.torlevia.spacin.activities.FavourListActivity
import com.torlevia.spacin.services.FavourData
import kotlinx.coroutines.CoroutineScope

class FavourClickHandler(
    private val activity: Activity,
    private val favours: List<FavourData>
) {
    
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        // Either id falls back to 0 when its extra is absent from the intent.
        val spaceId = activity.intent.getLongExtra("spaceId", 0L)
        val innerId = activity.intent.getLongExtra("innerId", 0L)
        FavourListActivity.start(activity, spaceId, innerId, favours.size, false)
    }
}
