/*
 * Shows the user's phone number with a quit button. initViews builds PhoneLayout from
 * viewModel.getPhone(), then wires up the button and subscribes to phone-change events, and each
 * event rewrites the phone_number text from the viewModel. Both subscriptions are bound to the
 * activity lifecycle.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.setContentView

class PhoneActivity : RxNormalActivity() {

    private val viewModel = PhoneChangeViewModel()

    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        viewModel.getChangePhoneObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    val phoneTextView = findViewById<View>(R.id.phone_number)
                    // If the view with id phone_number is not a TextView, the update is silently
                    // skipped.
                    if(phoneTextView is TextView) {
                        phoneTextView.text = viewModel.getPhone()
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun bindQuitButton() {
        RxView.clicks(findViewById<View>(R.id.phone_quit))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onBackPressed()
                }
    }

    override fun initViews() {
        PhoneLayout(viewModel.getPhone()).setContentView(this)
        bindQuitButton()
        observeViewModel()
    }
}
