package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class DesktopConfirmActivity : RxNormalActivity() {

    companion object Launcher {
        fun start(context: Context, ssoTicket: String?) {
            val intent = Intent(context, DesktopConfirmActivity::class.java)
            intent.putExtra("ssoTicket", ssoTicket)
            // The new-task flag lets this be started from a non-Activity context, where Android
            // otherwise rejects startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val presenter = DesktopConfirmPresenter()

    override fun initViews() {
        DesktopConfirmLayout().setContentView(this)
        // A missing ticket is passed to the presenter as an empty string, not null.
        val sso = intent.getStringExtra("ssoTicket") ?: ""
        presenter.setSsoTicket(sso)
        bindClicks()
        observeConfirmResult()
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        RxView.clicks(find<View>(R.id.desktop_confirm_close)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                onBackPressed()
            }
        RxView.clicks(find<View>(R.id.desktop_confirm_login_refuse)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                onBackPressed()
            }
        RxView.clicks(find<View>(R.id.desktop_confirm_login_confirm)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                presenter.confirmLogin()
            }
    }

    @SuppressLint("CheckResult")
    private fun observeConfirmResult() {
        presenter.confirmResult().compose(bindToLifecycle())
            .subscribe {
                when (it.code) {
                    0 -> {
                        returnToScanner()
                    }
                    // The confirmation code has expired
                    9008 -> {
                        Toast.makeText(
                            this,
                            getString(R.string.desktop_confirm_code_expired),
                            Toast.LENGTH_SHORT
                        ).show()
                        returnToScanner()
                    }
                    else -> {
                        // On any other nonzero code the screen stays open, so the user can retry
                        // or cancel.
                        this.showApiError(
                            it.code,
                            getString(R.string.qrscan_share_code_error_tips),
                            null
                        )
                    }
                }
            }
        presenter.cancelResult().compose(bindToLifecycle())
            .subscribe {
                when (it.code) {
                    0 -> {
                        returnToScanner()
                    }
                    else -> {
                        this.showApiError(
                            it.code,
                            getString(R.string.qrscan_share_code_error_tips),
                            null
                        )
                    }
                }
            }
    }

    private fun returnToScanner() {
        val intent = Intent(this, QRScannerActivity::class.java)
        intent.putExtra("isGoBack", true)
        // CLEAR_TOP removes everything above an existing scanner in the back stack, this screen
        // included. That is how it closes after a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Back, close and refuse all come here. Without super, the screen stays until the cancel
     * succeeds with code 0.
     */
    override fun onBackPressed() {
        presenter.cancelLogin()
    }

}
