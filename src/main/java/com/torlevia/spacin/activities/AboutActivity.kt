/*
 * Launches and shows the about screen, built from AboutUI.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.content.Intent
import com.torlevia.spacin.activities.base.RxReturnableActivity
import org.jetbrains.anko.setContentView

class AboutActivity : RxReturnableActivity() {

    companion object {

        fun start(activity: Context) {
            activity.startActivity(Intent(activity, AboutActivity::class.java).apply {
                // Required when the Context is not an Activity, because such callers must start
                // activities in a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun initViews() {
        AboutUI().setContentView(this)
    }
}
