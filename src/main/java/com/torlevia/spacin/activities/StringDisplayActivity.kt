/*
 * Shows the string passed under the "result" extra in a TextView of the layout built by
 * QrScanResultUI; if that view is absent, nothing is shown and no error is raised.
 */
package com.torlevia.spacin.activities

import android.view.View
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import org.jetbrains.anko.setContentView

class StringDisplayActivity : RxReturnableActivity() {
    override fun initViews() {
        QrScanResultUI().setContentView(this)
        val result = intent.getStringExtra("result")
        val tvResult = findViewById<View>(R.id.qrscan_string) as? TextView
        if (tvResult != null) {
            tvResult.text = result
        }
    }
}
