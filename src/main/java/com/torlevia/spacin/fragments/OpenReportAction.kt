/*
 * Callback that opens ReportActivity for one item, passing the item's id under the innerId extra.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.services.Inner

/**
 * 打开举报界面
 */
internal class OpenReportAction(private val fragment: HotsFragment, private val inner: Inner) : () -> Unit {
    /**
     * Starts the activity through the fragment, so the fragment must still be attached when this
     * runs.
     */
    override fun invoke() {
        fragment.startActivity(Intent(fragment.context, ReportActivity::class.java).apply {
            this.putExtra("innerId", inner.id)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
