/*
 * Drives a multi-step account-cancellation screen. On start it either fetches the failure detail
 * of an earlier cancellation or loads the user's own spaces. If spaces exist, a failure panel
 * lists them; otherwise the user moves through an email step, an SMS-code step and a confirm step
 * that submits the cancellation. View events are pushed into the view model, and its result
 * streams switch panels and enable buttons. A successful submit ends in a forced sign-off that
 * clears login state and relaunches MainActivity in a fresh task.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.formatDateMinute
import com.torlevia.spacin.util.showApiError
import com.umeng.analytics.MobclickAgent

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.alert
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

import java.util.Date
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class AccountCancelDetailActivity : RxNormalActivity() {

    /**
     * Created with the activity; the companion helpers reach it through activity.viewModel, since
     * they receive the activity as a parameter rather than running as members.
     */
    private val viewModel = CancelAccountViewModel()

    /**
     * Each stream is moved to the main thread before the views are touched, and bindToLifecycle
     * disposes it with the activity. initViews calls this after bindClickListeners, so the view
     * model already has the text-change inputs when these subscriptions start.
     */
    @SuppressLint("CheckResult")
    private fun observeResults() {
        //空间列表
        viewModel.observeSpaces()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                showCancelResult(
                    this,
                    result
                )
            }

        //提交注销请求
        viewModel.observeCancelAccountResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                showSubmitResult(
                    this,
                    result
                )
            }

        //获取注销详情
        viewModel.observeCancelDetail()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result ->
                showCancelFailure(
                    this,
                    result
                )
            }

        //邮箱有效
        viewModel.observeEmailValid()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { value -> setNextEnabled(this, value) }

        //提交按钮
        viewModel.observeSubmitEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .map { value -> computeConfirmEnabled(this, value) }
            .subscribe { value -> setConfirmEnabled(this, value) }
    }

    /**
     * throttleFirst keeps the first click and drops the rest within the window. For confirm the
     * window is 3 seconds, so a second tap within 3 seconds does not call cancelAccount again.
     * RxTextView.textChanges emits the field's current text as soon as it is subscribed, so the
     * view model starts with the initial (empty) email and code.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        //关闭页面
        RxView.clicks(findViewById(R.id.account_cancel_detail_close_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { openSettings(this, it) }

        //返回
        RxView.clicks(findViewById(R.id.account_cancel_detail_back))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { goBack(this, it) }

        //邮箱输入
        RxTextView.textChanges(findViewById<TextView>(R.id.account_cancel_detail_email_text))
            .compose(bindToLifecycle())
            .subscribe { value -> onEmailChanged(this, value) }

        //短信验证码输入
        RxTextView.textChanges(findViewById<TextView>(R.id.sms_code))
            .compose(bindToLifecycle())
            .subscribe { value ->onSmsCodeChanged(this, value) }

        //下一步
        RxView.clicks(findViewById(R.id.account_cancel_detail_next_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { showSmsCodeStep(this, it) }

        //确定
        RxView.clicks(findViewById(R.id.account_cancel_detail_confirm_button))
            .compose(bindToLifecycle())
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe { confirmCancel(this, it) }

        //获取验证码
        RxView.clicks(findViewById(R.id.get_sms_code))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { startSmsCountdown(this, it) }
    }

    /**
     * Reached only through triggerSignOff from the success dialog. The logout request runs on the
     * io scheduler and handleSignOff runs on the main thread.
     */
    private fun observeSignOff() {
        viewModel.logout()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleSignOff(this, result) }
    }

    /**
     * The toolbar home item behaves like the back key and is reported as handled. Other items go
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The Anko layout must be set before bindClickListeners, because that method looks up its
     * views with findViewById.
     */
    override fun initViews() {
        AccountCancelDetailUi().setContentView(this)

        // The "isCancelFail" extra, defaulting to false, picks the first request: the failure
        // detail of an earlier cancellation, or the user's spaces for a new one.
        if (intent.getBooleanExtra("isCancelFail", false))
            viewModel.fetchCancelDetail()
        else
            viewModel.loadOwnSpaces()

        bindClickListeners()
        observeResults()
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
         */
        fun start(context: Context, isCancelFail: Boolean) {
            val intent = Intent(context, AccountCancelDetailActivity::class.java)
            intent.putExtra("isCancelFail", isCancelFail)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Code 0 hides the keyboard from the SMS field and shows an alert made non-cancelable
         * after show(). Its only button leads to triggerSignOff. Code 9004 reveals the SMS-code
         * error tip; nothing here hides it again. Any other code goes to showApiError.
         */
        private fun showSubmitResult(
            activity: AccountCancelDetailActivity,
            result: FrontResult<*>
        ) {
            when {
                //注销成功
                result.code == 0 -> {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(activity.findOptional<EditText>(R.id.sms_code)?.windowToken, 0)
                    activity.alert(activity.getString(R.string.settings_account_cancel_submit_success)) {
                        positiveButton(activity.getString(R.string.confirm)) { triggerSignOff(activity) }
                    }.show().setCancelable(false)
                }
                //验证码错误
                result.code == 9004 -> activity.findOptional<TextView>(R.id.account_cancel_detail_sms_code_error_tips)?.visibility =
                        View.VISIBLE
                else -> activity.showApiError(result.code, null, null)
            }
        }

        /**
         * On code 0, data must be a CancelDetail with a non-null time; otherwise the !! casts
         * throw. The failure text is filled with the user name and that time formatted to the
         * minute, and the space text is filled with the returned reason.
         */
        private fun showCancelFailure(
            activity: AccountCancelDetailActivity,
            result: FrontResult<*>
        ) {
            if (result.code == 0) {
                activity.findOptional<RelativeLayout>(R.id.account_cancel_detail_fail)?.visibility =
                        View.VISIBLE
                activity.findOptional<TextView>(R.id.account_cancel_detail_title)?.text =
                        activity.getString(R.string.settings_account_cancel_fail)

                val failText = activity.getString(R.string.settings_account_cancel_fail_detail)
                val spaceFailText =
                        activity.getString(R.string.settings_account_cancel_fail_reason_detail)
                val cancelDetail = result.data!! as CancelDetail
                val failReasonText = String.format(
                    failText,
                    activity.viewModel.getUserName(),
                    cancelDetail.time!!.formatDateMinute()
                )
                val spaceFailReasonText =
                    String.format(spaceFailText, cancelDetail.reason)

                activity.findOptional<TextView>(R.id.account_cancel_detail_fail_text)?.text =
                        failReasonText
                activity.findOptional<TextView>(R.id.account_cancel_detail_fail_space_text)?.text =
                        spaceFailReasonText
            } else
                activity.showApiError(result.code, null, null)
        }

        private fun setConfirmEnabled(activity: AccountCancelDetailActivity, value: Boolean) {
            activity.findOptional<Button>(R.id.account_cancel_detail_confirm_button)?.isEnabled =
                    value
        }

        private fun triggerSignOff(activity: AccountCancelDetailActivity) {
            activity.observeSignOff()
        }

        /**
         * With CLEAR_TOP, an existing SettingsActivity in the task is brought forward and the
         * activities above it, this one included, are finished.
         */
        private fun openSettings(activity: AccountCancelDetailActivity, it: Any?) {
            val intent = activity.intentFor<SettingsActivity>()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        private fun goBack(activity: AccountCancelDetailActivity, it: Any?) {
            activity.onBackPressed()
        }

        /**
         * Kotlin's infix and does not short-circuit, so isAgreed() is always read. It is read only
         * when the submit stream emits: isAgreed false and value true gives false, and a later
         * change to the agreement flag alone does not update the button.
         */
        private fun computeConfirmEnabled(activity: AccountCancelDetailActivity, it: Boolean): Boolean {
            return activity.viewModel.isAgreed() and it
        }

        private fun setNextEnabled(activity: AccountCancelDetailActivity, value: Boolean) {
            activity.findOptional<Button>(R.id.account_cancel_detail_next_button)?.isEnabled =
                    value
        }

        /**
         * Codes 0, 9003 and 403 are all treated as signed out; any other code does nothing and
         * shows no message. CLEAR_TASK together with NEW_TASK replaces the whole back stack with
         * MainActivity.
         */
        private fun handleSignOff(activity: AccountCancelDetailActivity, result: FrontResult<*>) {
            if (result.code == 0 || result.code == 9003 || result.code == 403) {
                clearLoginState(activity)
                MobclickAgent.onProfileSignOff()
                //退出登陆，返回主界面
                val intent = activity.intentFor<MainActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                // The same MainActivity launch is also passed as a lambda to checkLoginAndExecute
                // with false; whether it runs depends on that helper.
                checkLoginAndExecute(activity, {
                    val intent1 = activity.intentFor<MainActivity>()
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent1)
                }, false)
            }
        }

        /**
         * On code 0, data is cast unchecked to a Pair whose second item is taken as a list of
         * SpaceData. A non-empty list means cancellation is blocked, and the failure panel names
         * each space. An empty list opens the email step with the keyboard forced open.
         */
        private fun showCancelResult(
            activity: AccountCancelDetailActivity,
            result: FrontResult<*>
        ) {
            if (result.code == 0) {
                val pair = result.data!! as Pair<*, *>
                val spaces = pair.second as MutableList<SpaceData>
                if (spaces.isNotEmpty()) {
                    activity.findOptional<RelativeLayout>(R.id.account_cancel_detail_fail)?.visibility =
                            View.VISIBLE
                    activity.findOptional<TextView>(R.id.account_cancel_detail_title)?.text =
                            activity.getString(R.string.settings_account_cancel_fail)

                    var spaceText = ""
                    // Each title is wrapped in 【】, with 、 after every title but the last. Titles
                    // A, B, C give "【A】、【B】、【C】"; a single title A gives "【A】".
                    for (i in spaces.indices) {
                        if (i < spaces.size - 1) {
                            val space = spaces[i]
                            spaceText += "【" + space.title + "】、"
                        } else {
                            spaceText += "【" + spaces[i].title + "】"
                        }
                    }
                    val failText =
                             activity.getString(R.string.settings_account_cancel_fail_detail)
                    val spaceFailText =
                        activity.getString(R.string.settings_account_cancel_fail_space_detail)
                    // Unlike showCancelFailure, the time shown here is the device's current time,
                    // formatted to the minute.
                    val failReasonText =
                        String.format(
                            failText,
                            activity.viewModel.getUserName(),
                            Date().formatDateMinute()
                        )
                    val spaceFailReasonText =
                        String.format(spaceFailText, spaceText)

                    activity.findOptional<TextView>(R.id.account_cancel_detail_fail_text)?.text =
                            failReasonText
                    activity.findOptional<TextView>(R.id.account_cancel_detail_fail_space_text)?.text =
                            spaceFailReasonText
                } else {
                    activity.findOptional<LinearLayout>(R.id.account_cancel_detail_email)?.visibility =
                            View.VISIBLE
                    activity.findOptional<TextView>(R.id.account_cancel_detail_title)?.text =
                            activity.getString(R.string.settings_account_cancel_email_title)
                    activity.findOptional<EditText>(R.id.account_cancel_detail_email_text)?.requestFocus()
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            } else {
                activity.showApiError(result.code, null, null)
            }
        }

        /**
         * Swaps the email panel for the SMS panel, sets the title, shows the phone as
         * "label:number" and focuses the code field.
         */
        @SuppressLint("CheckResult")
        private fun showSmsCodeStep(activity: AccountCancelDetailActivity, it: Any?) {
            // 显示短信验证码
            activity.findOptional<LinearLayout>(R.id.account_cancel_detail_email)?.visibility =
                    View.GONE
            activity.findOptional<LinearLayout>(R.id.account_cancel_detail_sms_code)?.visibility =
                    View.VISIBLE
            activity.findOptional<TextView>(R.id.account_cancel_detail_title)?.text =
                    activity.getString(R.string.settings_account_cancel_sms_code_title)
            activity.findOptional<TextView>(R.id.account_cancel_detail_phone)?.text = String.format(
                "%s:%s",
                activity.getString(R.string.personal_phone),
                activity.viewModel.getPhone()
            )
            activity.findOptional<EditText>(R.id.sms_code)?.requestFocus()
        }

        private fun onEmailChanged(activity: AccountCancelDetailActivity, value: CharSequence) {
            activity.viewModel.setEmail(value.toString())
        }

        private fun onSmsCodeChanged(activity: AccountCancelDetailActivity,  value: CharSequence) {
            activity.viewModel.setSmsCode(value.toString())
        }

        private fun confirmCancel(activity: AccountCancelDetailActivity, it: Any?) {
            activity.viewModel.cancelAccount()
        }

        /**
         * interval(0, 1s) ticks 0, 1, 2 and so on; take(60) stops after 60 ticks; map turns them
         * into 59 down to 0, and completion then calls resetSmsButton. The countdown is started
         * before the SMS request returns. Because of subscribeOn(mainThread), startCountdown runs
         * on the main thread at subscription and disables the button at once. The ticks arrive on
         * Rx's computation scheduler and are moved back to the main thread.
         */
        private fun startSmsCountdown(activity: AccountCancelDetailActivity, it: Any?) {
            val countdownSubscription =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(60)
                    .map { 59 - it }
                    .doOnSubscribe { startCountdown(activity, it) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(
                        { value -> updateCountdownText(activity, value) },
                        { err -> ignoreError(err) },
                        { resetSmsButton(activity) })

            // The countdown's Disposable is handed to handleSmsSendResult, so a failed send can
            // stop it.
            activity.viewModel.requestSmsCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe { result ->
                    handleSmsSendResult(
                        activity,
                        countdownSubscription,
                        result
                    )
                }
        }

        /**
         * Runs when the countdown completes: it restores the button label, re-enables the button
         * and calls onAgreementToggled(false).
         */
        private fun resetSmsButton(activity: AccountCancelDetailActivity) {
            activity.viewModel.onAgreementToggled(false)
            activity.findOptional<Button>(R.id.get_sms_code)?.text =
                    activity.getString(R.string.login_get_sms_code)
            activity.findOptional<Button>(R.id.get_sms_code)?.isEnabled = true
        }

        /**
         * Having an error handler keeps a countdown error from being raised as an unhandled Rx
         * error; an error ends the countdown without calling resetSmsButton.
         */
        private fun ignoreError(err: Throwable) {
        }

        /**
         * Produces the number followed by the retry suffix; a value of 42 gives "42" plus that
         * string.
         */
        private fun updateCountdownText(activity: AccountCancelDetailActivity, value: Long) {
            activity.findOptional<Button>(R.id.get_sms_code)?.text = String.format(
                "%d%s",
                value,
                activity.getString(R.string.login_seconds_then_retry)
            )
        }

        /**
         * result.msg is used as a string resource id for both the log line and the toast. On code
         * 0, setAgreed(true) is what can make computeConfirmEnabled return true.
         */
        private fun handleSmsSendResult(
            activity: AccountCancelDetailActivity,
            countdownSubscription: Disposable,
            result: FrontResult<*>
        ) {
            println("frontResult: " + result.code + " --> " + activity.getString(result.msg))
            if (result.code == 0) {
                activity.viewModel.setAgreed(true)
            } else {
                // On failure, the button is restored by hand. Disposing the countdown stops its
                // ticks and its completion, so resetSmsButton will not run later.
                val message = activity.getString(result.msg)
                val toast = Toast.makeText(
                    activity,
                    message,
                    Toast.LENGTH_SHORT
                )
                toast.show()
                // 设置按钮文案
                activity.findOptional<Button>(R.id.get_sms_code)?.text =
                        activity.getString(R.string.login_get_sms_code)
                activity.findOptional<Button>(R.id.get_sms_code)?.isEnabled = true
                activity.viewModel.onAgreementToggled(false)
                countdownSubscription.dispose()
            }
        }

        /**
         * Runs once when the countdown subscribes, before the first tick: it calls
         * onAgreementToggled(true), focuses the code field and disables the get-code button until
         * the countdown completes or the send fails.
         */
        private fun startCountdown(activity: AccountCancelDetailActivity, it: Any?) {
            activity.viewModel.onAgreementToggled(true)
            activity.findOptional<EditText>(R.id.sms_code)?.requestFocus()
            activity.findOptional<Button>(R.id.get_sms_code)?.isEnabled = false
        }
    }
}
