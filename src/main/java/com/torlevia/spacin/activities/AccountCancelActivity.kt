/*
 * Shows the account cancellation page and binds its controls through click streams tied to the
 * activity lifecycle. The start helper stores an isCancelFail flag in the intent, which this
 * screen never reads itself but forwards to AccountCancelDetailActivity when the request button is
 * tapped. The notice checkbox gates the request button, and the protocol link opens
 * ProtocolActivity with the cancellation notice type.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class AccountCancelActivity : RxReturnableActivity() {

    companion object {
        fun start(context: Context, isCancelFail: Boolean) {
            val intent = Intent(context, AccountCancelActivity::class.java)
            intent.putExtra("isCancelFail", isCancelFail)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        AccountCancellationPage().setContentView(this)
        // Must follow setContentView, since bindClicks looks up views by id in the inflated
        // layout.
        bindClicks()
        isWindowTranslucent()
    }

    private fun isWindowTranslucent() {
        return
    }

    /**
     * The returned Disposables are ignored because bindToLifecycle ends each stream at the
     * matching lifecycle event.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        RxView.clicks(find<View>(R.id.account_cancel_notice_button))
            .compose(bindToLifecycle<Any>())
            .subscribe { syncRequestButtonState() }

        // throttleFirst drops extra taps within one second, so a double tap opens only one screen.
        RxView.clicks(find<View>(R.id.account_cancel_protocol))
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { openCancellationNotice() }

        RxView.clicks(find<View>(R.id.account_cancel_request_button))
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { openCancelDetail() }
    }

    private fun syncRequestButtonState() {
        val requestButton = findViewById<View>(R.id.account_cancel_request_button) as? Button ?: return
        val noticeCheckBox = findViewById<View>(R.id.account_cancel_notice_button) as? CheckBox
        // A missing checkbox leaves the button enabled, and if the request view is not a Button
        // the method returns without changing anything.
        requestButton.isEnabled = noticeCheckBox?.isChecked ?: true
    }

    private fun openCancellationNotice() {
        startActivity(Intent(this, ProtocolActivity::class.java).apply {
            putExtra("protocolType", "ACCOUNT_CANCELLATION_NOTICE")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun openCancelDetail() {
        val isCancelFail = intent.getBooleanExtra("isCancelFail", false)
        AccountCancelDetailActivity.start(this, isCancelFail)
    }
}
