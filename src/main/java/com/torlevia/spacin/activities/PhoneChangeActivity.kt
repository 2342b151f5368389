/*
 * Walks the user through replacing their phone number in two steps. Step 0 verifies a six-digit
 * SMS code sent to the current number. Step 1 collects the new number and its code and submits
 * them. Clicks and text edits become RxBinding streams tied to the lifecycle, and the text is
 * copied into the view model, which holds the entered values and the countdown and sent flags. The
 * `step` field decides which view-model request the next and get-code buttons trigger. A 60-second
 * countdown on the get-code button runs alongside each code request and is cancelled through
 * `countdownDisposable` when a request fails or the step changes.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

class PhoneChangeActivity : RxNormalActivity() {
    /**
     * Created with the activity; holds the entered code, the new number and the flags that all
     * handlers read and write.
     */
    private val viewModel = PhoneChangeViewModel()
    /**
     * 0 means verifying the current number and 1 means entering the new one; only onSmsSent moves
     * it, and only from 0 to 1.
     */
    private var step: Int = 0
    /**
     * Each get-code click replaces this, so only the latest countdown can be cancelled by a failed
     * request or a step switch.
     */
    private var countdownDisposable: Disposable? = null

    override fun initViews() {
        // The layout must be set before bindListeners, because Anko `find` fails when a view id is
        // not in the content view.
        PhoneChangeLayout(viewModel.layoutState()).setContentView(this)
        bindListeners()
        subscribeToViewModel()
    }

    @SuppressLint("CheckResult")
    private fun bindListeners() {
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap does not send two requests.
        RxView.clicks(find<View>(R.id.phone_change_close))
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onCloseClick(it) }

        RxView.clicks(find<View>(R.id.phone_change_next))
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onNextClick(it) }

        // textChanges emits the current text on subscription, so onSmsCodeChanged runs once at
        // start and dims the next button while the field is empty.
        RxTextView.textChanges(find<TextView>(R.id.phone_change_sms_code))
            .compose(bindToLifecycle<CharSequence>())
            .subscribe { onSmsCodeChanged(it) }

        RxTextView.textChanges(find<TextView>(R.id.phone_change_new_phone))
            .compose(bindToLifecycle<CharSequence>())
            .subscribe { onNewPhoneChanged(it) }

        RxView.clicks(find<View>(R.id.get_sms_code))
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onGetSmsCodeClick(it) }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToViewModel() {
        // The outcome of submitNewPhone arrives here rather than as a return value of that call.
        viewModel.resultEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onSubmitResult(it)
            }

        // Emissions here set the get-code button's enabled state directly and can override what
        // the countdown handlers set.
        viewModel.enabledEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Boolean>())
            .subscribe {
                onButtonEnabled(it)
            }
    }

    private fun onCloseClick(it: Any) {
        onBackPressed()
    }

    private fun onNextClick(it: Any) {
        if (step == 0) {
            val smsCode = viewModel.smsCode
            // Fewer or more than six characters make the click do nothing, with no error shown;
            // for example "12345" is ignored.
            if (smsCode.length == 6) {
                viewModel.verifyOldSms()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe {
                        onSmsSent(it)
                    }
            }
        } else {
            viewModel.submitNewPhone()
        }
    }

    private fun onSmsSent(frontResult: FrontResult<*>) {
        // Code 0 means the current number's code was accepted; the view switches to step two,
        // clears the code field and stops any running countdown.
        if (frontResult.code == 0){
            step = 1
            findOptional<LinearLayout>(R.id.phone_change_step_one)?.visibility = View.GONE
            findOptional<LinearLayout>(R.id.phone_change_step_two)?.visibility = View.VISIBLE
            findOptional<TextView>(R.id.phone_change_sms_code_error)?.visibility = View.GONE
            findOptional<TextView>(R.id.phone_change_next_text)?.text = "完成"
            findOptional<EditText>(R.id.phone_change_sms_code)?.setText("")
            findOptional<EditText>(R.id.phone_change_sms_code)?.clearFocus()
            viewModel.isCountingDown = false
            findOptional<Button>(R.id.get_sms_code)?.text = getString(R.string.login_get_sms_code)
            // Because the countdown is disposed just below, its completion handler never runs, so
            // the button stays disabled until enabledEvents emits true.
            findOptional<Button>(R.id.get_sms_code)?.isEnabled = false
            countdownDisposable?.dispose()
        }else{
            findOptional<TextView>(R.id.phone_change_sms_code_error)?.visibility = View.VISIBLE
        }
    }

    private fun onSmsCodeChanged(text: CharSequence) {
        viewModel.smsCode = text.toString()
        val codesElements =
            viewModel.smsCode.length
        // Only the alpha changes: 1 with exactly six characters, 0.4 otherwise; the next button
        // still receives clicks.
        if (codesElements == 6) {
            findOptional<LinearLayout>(R.id.phone_change_next)?.alpha = 1f
        } else {
            findOptional<LinearLayout>(R.id.phone_change_next)?.alpha = 0.4f
        }
    }

    private fun onNewPhoneChanged(text: CharSequence) {
        viewModel.newPhone = text.toString()
    }

    private fun onGetSmsCodeClick(it: Any) {
        // With a zero initial delay, interval emits 0 through 59, which map to 59 down to 0. The
        // first tick shows 59 immediately, the last shows 0 about 59 seconds later, and completion
        // calls resetSmsButton.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .map { 59 - it }
            .doOnSubscribe { onCountdownStart(it) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Long>())
            .subscribe(
                { onCountdownTick(it) },
                { onError(it) },
                { resetSmsButton() }
            )

        // The countdown is started first so the button is already disabled while the request is in
        // flight; `step` picks which number the code is sent to.
        if (step == 0){
            viewModel.requestOldSmsCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    onSendNewSmsResult(it)
                }
        }else{
            viewModel.requestNewSmsCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    onSmsCodeSent(it)
                }
        }
    }

    /**
     * Runs on subscription, before the first tick, so the button is disabled even before any text
     * appears.
     */
    private fun onCountdownStart(it: Disposable) {
        viewModel.isCountingDown = true
        findOptional<EditText>(R.id.sms_code)?.requestFocus()
        findOptional<Button>(R.id.get_sms_code)?.isEnabled = false
    }

    private fun onCountdownTick(it: Long) {
        // For example, a tick of 42 shows "42" followed by the retry string.
        val stringText = String.format("%d%s", it, getString(R.string.login_seconds_then_retry))
        findOptional<Button>(R.id.get_sms_code)?.text = stringText
    }

    /**
     * Handles the code request made in step 1. On failure it restores the button and cancels the
     * countdown so the user can retry immediately.
     */
    private fun onSmsCodeSent(frontResult: FrontResult<*>) {
        println("frontResult: ${frontResult.code} --> ${getString(frontResult.msg)}")
        if (frontResult.code == 0) {
            viewModel.isCodeSent = true
        }else{
            val message = getString(frontResult.msg)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            findOptional<Button>(R.id.get_sms_code)?.text = getString(R.string.login_get_sms_code)
            findOptional<Button>(R.id.get_sms_code)?.isEnabled = true
            viewModel.isCountingDown = false
            countdownDisposable?.dispose()
        }
    }

    /**
     * Handles the code request made in step 0, with the same failure handling as onSmsCodeSent.
     */
    private fun onSendNewSmsResult(frontResult: FrontResult<*>) {
        println("frontResult: ${frontResult.code} --> ${getString(frontResult.msg)}")
        if (frontResult.code == 0) {
            viewModel.isNewCodeSent = true
        }else{
            val message = getString(frontResult.msg)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            findOptional<Button>(R.id.get_sms_code)?.text = getString(R.string.login_get_sms_code)
            findOptional<Button>(R.id.get_sms_code)?.isEnabled = true
            viewModel.isCountingDown = false
            countdownDisposable?.dispose()
        }
    }

    private fun onButtonEnabled(enabled: Boolean) {
        findOptional<Button>(R.id.get_sms_code)?.isEnabled = enabled
    }

    private fun onError(error: Throwable) {
    }

    /**
     * Called only when all 60 ticks complete; a disposed countdown never reaches this.
     */
    private fun resetSmsButton() {
        viewModel.isCountingDown = false
        findOptional<Button>(R.id.get_sms_code)?.text = getString(R.string.login_get_sms_code)
        findOptional<Button>(R.id.get_sms_code)?.isEnabled = true
    }

    /**
     * Code 0 shows a success toast and closes the activity, 3003 gets its own failure toast, and
     * any other non-zero code shows the inline code error.
     */
    private fun onSubmitResult(frontResult: FrontResult<*>) {
        if (frontResult.code == 0) {
            val message = getString(R.string.phone_change_success_tips)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            finish()
        }else{
            if (frontResult.code == 3003){
                val message = getString(R.string.phone_change_fail_tips)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }else{
                findOptional<TextView>(R.id.phone_change_sms_code_error)?.visibility = View.VISIBLE
            }
        }
    }
}
