package com.torlevia.spacin.fragments

import android.content.DialogInterface
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData

/**
 * Positive button of the "apply to join" prompt of the hot feed: the space's profile opens, where
 * the application is made.
 */
internal class CloseDialogListenerUnused(
    private val fragment: HotsFragment,
    private val result: FrontResult<*>
) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        val space = result.data as? SpaceData ?: return
        val activity = fragment.activity ?: return
        SpaceDetailActivity.start(activity, space.spaceId, false, false)
    }
}
