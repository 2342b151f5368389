/*
 * Starts the report activity for one inner through the fragment, passing that inner's id as an
 * extra.
 */
package com.torlevia.spacin.fragments

import android.content.Intent

import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.services.Inner

/**
 * 打开举报
 * @param fragment SpaceDetailInnerFragment
 * @param inner Inner
 */
class SpaceDetailInnerOpenReportAction(
    private val fragment: SpaceDetailInnerFragment,
    private val inner: Inner
) : Function0<Unit> {

    override fun invoke() {
        val intent = Intent(fragment.context, ReportActivity::class.java)
        // The id travels under the key innerId, so whatever reads the extra must use that same
        // key.
        intent.putExtra("innerId", inner.id)
        // FLAG_ACTIVITY_NEW_TASK lets the report activity launch into a new task when needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragment.startActivity(intent)
    }
}
