/*
 * Shows a submission-success screen built by SubmitSuccessUI from the "type" extra, and reroutes
 * both the back key and the toolbar home button. Type "feedback" goes to SettingsActivity; any
 * other or missing type goes through checkLoginAndExecute to ReportActivity with isGoBack set.
 * With FLAG_ACTIVITY_CLEAR_TOP, if the target already exists in the task, the activities above it
 * are cleared, this one included.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.view.MenuItem
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.util.checkLoginAndExecute
import org.jetbrains.anko.setContentView

class SubmitSuccessActivity : RxReturnableActivity() {
    override fun initViews() {
        SubmitSuccessUI(intent.getStringExtra("type") ?: "").setContentView(this)
    }


    /**
     * super.onBackPressed is never called, so the back key does not by itself finish this screen.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("type") == "feedback") {
            startActivity(Intent(this, SettingsActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        } else {
            checkLoginAndExecute(this, {
                startActivity(Intent(this, ReportActivity::class.java).apply {
                    putExtra("isGoBack", true)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
            }, false)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (intent.getStringExtra("type") == "feedback") {
                startActivity(Intent(this, SettingsActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
            } else {
                checkLoginAndExecute(this, {
                    startActivity(Intent(this, ReportActivity::class.java).apply {
                        putExtra("isGoBack", true)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                }, false)
            }
            // Returning true consumes the home press, so the superclass handling is skipped.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
