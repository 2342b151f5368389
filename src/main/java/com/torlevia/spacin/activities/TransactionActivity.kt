/*
 * Shows the account's Alipay link state and a paged list of received or sent transactions, and
 * runs the bind and unlink flows through an AliPayViewModel presenter. initViews builds the UI,
 * wires throttled clicks and subscribes to each presenter result stream on the main thread, so
 * every request result comes back through an on...Result handler. The presenter holds the paging
 * state. The bind-state value is the size of the last page, and the Alipay user id is a cursor; a
 * null cursor makes the next result replace the list rather than append to it.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.TransactionAdapter
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.TransactionData
import com.torlevia.spacin.services.TransactionSummary
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError

import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * RxNormalActivity supplies the initViews hook that is overridden here and the bindToLifecycle
 * transformer used by every subscription.
 */
class TransactionActivity : RxNormalActivity() {
    companion object {
        /**
         * Only messages whose what equals this value are handled in handler; any other value falls
         * through the when and is ignored.
         */
        private const val HANDLER_TYPE_ALI_WEBVIEW = 2
        /**
         * Action codes that the SMS dialog view passes to smsCallback: 0 requests a code, 1 closes
         * the dialog and 2 submits the entered code.
         */
        private val DISMISS_TYPE_CANCEL = 1
        private val DISMISS_TYPE_SEND_SMS = 0
        private val DISMISS_TYPE_VERIFY_SMS = 2
    }

    /**
     * Replaced in initViews by the device locale's language and passed to each new
     * TransactionAdapter.
     */
    private var language: String = "en"
    /**
     * 1 means the received tab and 2 the paid (sent) tab; loadTransactions and the tab click
     * guards branch on it.
     */
    private var tabType = 1
    /**
     * Holds the request state shared by the handlers: the auth code, the authSign string, the
     * phone, the last page size (bind state) and the paging cursor (Alipay user id).
     */
    private val presenter = AliPayViewModel()
    /**
     * Set in initViews before the first transaction request, because showTransactions and
     * appendTransactions dereference it with !!.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the activity, and
     * handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLER_TYPE_ALI_WEBVIEW -> {
                    // msg.obj is cast unchecked to a string map before AuthResult reads it.
                    AuthResult(msg.obj as Map<String, String>, true).let { aliResult ->
                        val resultStatus = aliResult.resultStatus
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表支持验证成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(aliResult.resultCode, "200")) {
                            val authCode = aliResult.authCode
                            // authCode is asserted non-null on success. The stored value is read
                            // straight back and sent to bindAlipay, whose result arrives in
                            // onAlipayUserResult.
                            presenter.setAlipayAuthCode(authCode!!)
                            presenter.bindAlipay(presenter.getAlipayAuthCode())
                        } else {
                            val message = getString(R.string.transaction_auth_failed)
                            Toast.makeText(this@TransactionActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * FooterScrollListener calls this when the list reaches its footer. Bind state holds the size
     * of the last loaded page, so below 15 means that page was short and the footer shows NO_MORE,
     * while 15 loads the next page. For example, a page of 9 stops here and a page of 15 fetches
     * again.
     */
    private val loadMoreAction: () -> Unit = {
        when (presenter.getBindState() < 15) {
            true -> {
                recyclerView?.apply {
                    if ((adapter as TransactionAdapter).footerViewHolder != null) {
                        (this.adapter as TransactionAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                    }
                }
            }
            else -> {
                // The cursor set from the 15th item is non-null at this point, so
                // onTransactionsResult appends the result instead of rebuilding the list.
                loadTransactions()
            }
        }

    }

    /**
     * Created on the first unlink confirmation. Cancel hides it rather than dismissing it, so
     * onMoreClick shows the same instance again.
     */
    private var dialog: Dialog? = null
    /**
     * Built in initViews, and rebuilt in onMoreClick after onDialogDismissResult sets it to null,
     * so each successful unlink leads to a fresh dialog view.
     */
    private var alertBuilder: AlertDialog.Builder? = null
    /**
     * Receives the action codes from the SMS dialog view. second carries the typed code only for
     * the verify action, and getCodeButton is the label whose text shows the countdown.
     */
    private val smsCallback: (type: Int, second: String?, getCodeButton: TextView) -> Unit = { type, second, getCodeButton ->
        when (type) {
            DISMISS_TYPE_VERIFY_SMS -> {
                // A null or empty entry sends nothing. A non-empty one is verified, and the result
                // comes back through onSmsCodeResult.
                if (second != null && second != "") {
                    presenter.verifySmsCode(second)
                }
            }
            // hide keeps the dialog instance, and with it the countdown text on its button, for
            // later reuse.
            DISMISS_TYPE_CANCEL -> dialog!!.hide()
            DISMISS_TYPE_SEND_SMS -> {
                // codeSending stays true until the countdown completes, so taps during the
                // countdown request no new code.
                if (!codeSending) {
                    // counts down from 59 once a second while the code can't be requested again
                    val duration = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(60)
                        .map { 59 - it }
                        .doOnSubscribe {}.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(
                            bindToLifecycle()
                        )
                    // Each tick writes the remaining seconds: tick 3 gives 59 - 3 = 56, and the
                    // button then reads 56 followed by the retry text. After the 0 tick the stream
                    // completes, and the third lambda restores the label and clears codeSending.
                    val countdown = duration.subscribe({
                        val text = "%d%s".format(it, getString(R.string.login_seconds_then_retry))
                        getCodeButton.text = text
                        codeSending = true
                    }, {
                    }, {
                        getCodeButton.text = getString(R.string.login_get_sms_code)
                        codeSending = false
                    })
                    // Kept so onDialogDismissResult can stop the countdown after a successful
                    // unlink.
                    smsCountdown = countdown

                    // The code request runs on the io scheduler while the countdown is already
                    // ticking. A non-zero result code shows the message as a toast and disposes
                    // the countdown.
                    presenter.requestSmsCode()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(
                            bindToLifecycle()
                        )
                        .subscribe {
                            // it.msg is used as a string resource id both in this log line and in
                            // the toast.
                            println("frontResult: ${it.code} --> ${this.getString(it.msg)}")
                            if (it.code != 0) {
                                Toast.makeText(this, getString(it.msg), Toast.LENGTH_SHORT).show()
                                countdown.dispose()
                            }
                        }
                }
            }
        }
    }

    /**
     * Set on each countdown tick, cleared when the countdown completes and reset in
     * onDialogDismissResult; the send branch of smsCallback reads it.
     */
    private var codeSending = false
    private var smsCountdown: Disposable? = null

    /**
     * The layout must exist before bindClicks looks up views. The result streams are subscribed
     * before any request is made. recyclerView is looked up before the first transaction request
     * so that the result handlers can use it.
     */
    override fun initViews() {
        this@TransactionActivity.window.statusBarColor = parseColor("#72D1C8")
        this@TransactionActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        this.language = resources.configuration.locale.language
        TransactionActivityUi().setContentView(this)
        bindClicks()
        observeResults()
        // Builds the dialog view with the phone current at this point; the dialog itself is
        // created only when the user confirms unlinking.
        alertBuilder = AlertDialog.Builder(this).let { builder ->
            builder.setView(getSmsCodeDialogView(smsCallback, this, presenter.getPhone()))
            builder.setCancelable(false)
            builder
        }
        // Shows the linked account if the presenter already has one; otherwise it requests the
        // summary, whose result shows the unlinked layout.
        updateAlipayBinding()
        recyclerView = this.findViewById<View>(R.id.transaction_list) as? RecyclerView
        // The first load is for received transactions, matching the initial tabType of 1.
        presenter.requestReceivedTransactions(presenter.getAlipayUserId())
    }


    /**
     * Each presenter stream is observed on the main thread and tied to the lifecycle. Received and
     * sent results share onTransactionsResult, which tells a first page from a later one only by
     * the cursor, not by the tab that asked.
     */
    @SuppressLint("CheckResult")
    private fun observeResults() {
        presenter.authSignObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onAuthSignResult(it)
        }

        presenter.bindResultObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onAlipayUserResult(it)
        }

        presenter.unbindResultObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onDialogDismissResult(it)
        }

        presenter.smsVerifyObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onSmsCodeResult(it)
        }

        presenter.receivedTransactionsObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onTransactionsResult(it)
        }
        presenter.sentTransactionsObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onTransactionsResult(it)
        }

        presenter.summaryObservable().observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            bindToLifecycle()
        ).subscribe {
            onSummaryResult(it)
        }
    }

    /**
     * throttleFirst lets the first click through and drops further clicks for one second, so a
     * quick double tap starts only one request or menu.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        RxView.clicks(findViewById<View>(R.id.transaction_quit)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onQuitClick(it) }

        RxView.clicks(findViewById<View>(R.id.transaction_more)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onMoreClick(it) }

        RxView.clicks(findViewById<View>(R.id.transaction_bind_alipay_button)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onBindAlipayClick(it) }

        RxView.clicks(findViewById<View>(R.id.transaction_received_button)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onReceivedTabClick(it) }

        RxView.clicks(findViewById<View>(R.id.transaction_paid_button)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onPaidTabClick(it) }

    }

    /**
     * Requests the next page for the active tab and passes the cursor stored from the last full
     * page.
     */
    private fun loadTransactions() {
        if (tabType == 1) {
            presenter.requestReceivedTransactions(presenter.getAlipayUserId())
        } else {
            presenter.requestSentTransactions(presenter.getAlipayUserId())
        }
    }

    /**
     * Highlights the received tab and hides the paid tab's indicator card. It then resets paging
     * to bind state 0 and a null cursor, so the result goes through showTransactions and gets a
     * fresh adapter.
     */
    private fun showReceivedTab() {
        (this.findViewById<View>(R.id.transaction_received_button_text) as? TextView)?.textColor = parseColor("#66C2B9")
        (this.findViewById<View>(R.id.transaction_received_button_text) as? TextView)?.typeface = FontHolder.boldTypeface
        (this.findViewById<View>(R.id.transaction_received_button_tab) as? CardView)?.visibility = View.VISIBLE

        (this.findViewById<View>(R.id.transaction_paid_button_text) as? TextView)?.textColor = parseColor("#AAAAAA")
        (this.findViewById<View>(R.id.transaction_paid_button_text) as? TextView)?.typeface = FontHolder.defaultTypeface
        (this.findViewById<View>(R.id.transaction_paid_button_tab) as? CardView)?.visibility = View.GONE

        tabType = 1
        presenter.setBindState(0)
        presenter.setAlipayUserId(null)
        presenter.requestReceivedTransactions(presenter.getAlipayUserId())
    }

    /**
     * Same as showReceivedTab with the roles swapped: the paid tab gets the highlight, tabType
     * becomes 2 and sent transactions are requested after the same paging reset.
     */
    private fun showPaidTab() {
        (this.findViewById<View>(R.id.transaction_received_button_text) as? TextView)?.textColor = parseColor("#AAAAAA")
        (this.findViewById<View>(R.id.transaction_received_button_text) as? TextView)?.typeface = FontHolder.defaultTypeface
        (this.findViewById<View>(R.id.transaction_received_button_tab) as? CardView)?.visibility = View.GONE

        (this.findViewById<View>(R.id.transaction_paid_button_text) as? TextView)?.textColor = parseColor("#66C2B9")
        (this.findViewById<View>(R.id.transaction_paid_button_text) as? TextView)?.typeface = FontHolder.boldTypeface
        (this.findViewById<View>(R.id.transaction_paid_button_tab) as? CardView)?.visibility = View.VISIBLE
        tabType = 2
        presenter.setBindState(0)
        presenter.setAlipayUserId(null)
        presenter.requestSentTransactions(presenter.getAlipayUserId())
    }

    /**
     * The elvis branch runs only when getAlipayUser returns null, because the let block itself
     * yields Unit. With a user, it shows the linked layout, the avatar, the nickname and the more
     * button that leads to unlinking.
     */
    private fun updateAlipayBinding() {
        presenter.getAlipayUser()?.let {
            (findViewById<View>(R.id.transaction_bind_layout) as? LinearLayout)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.transaction_unbind_layout) as? LinearLayout)?.visibility = View.GONE
            // An empty avatar string loads the bundled default drawable instead of fetching an
            // image.
            if (it.avatar == "") {
                (findViewById<View>(R.id.transaction_alipay_avatar) as? ImageView)
                    ?.let { it1 -> it1.loadImageObject(R.drawable.alipay_default_avatar) }
            } else {
                (findViewById<View>(R.id.transaction_alipay_avatar) as? ImageView)
                    ?.let { it1 -> it1.loadAvatarImage(it.avatar) }
            }
            (findViewById<View>(R.id.transaction_alipay_username) as? TextView)?.text =
                    "%s: %s".format(this.getString(R.string.transaction_alipay), it.nickName)
            (findViewById<View>(R.id.transaction_more) as? LinearLayout)?.visibility = View.VISIBLE
        } ?: presenter.requestSummary()
    }

    /**
     * Builds the SMS verification dialog content with Anko. buttonRef and editRef capture the
     * get-code label and the input field. The cancel and confirm handlers, built later in the
     * tree, use them to pass the label to callback and to clear the field.
     */
    private fun getSmsCodeDialogView(callback: (code: Int, phone: String?, getCodeButton: TextView) -> Unit, context: Context, phone: String): View {
        var buttonRef: TextView? = null
        var editRef: EditText? = null
        val view = with(AnkoContext.create(context)) {
            verticalLayout {
                backgroundColor = parseColor("#F2F2F2")
                verticalLayout {
                    textView {
                        text = context.getString(R.string.transaction_verification)
                        textColor = parseColor("#030303")
                        textSize = 17F
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        gravity = android.view.Gravity.CENTER
                        topMargin = dip(18)
                    }
                    textView {
                        val msg = context.getString(R.string.personal_phone)
                        text = "%s: %s".format(msg, phone)
                        textColor = parseColor("#030303")
                        textSize = 13F
                    }.lparams {
                        gravity = android.view.Gravity.CENTER
                        topMargin = dip(11)
                    }

                    // The grey linearLayout with a white inner layout inset by a thin margin draws
                    // the bordered field. The editText is added after it in the same
                    // relativeLayout, so it is drawn on top of the border at the left, while the
                    // get-code label sits at the right.
                    relativeLayout {
                        linearLayout {
                            backgroundColor = parseColor("#CCCCCC")
                            relativeLayout {
                                backgroundColor = parseColor("#FFFFFF")
                                buttonRef = textView {
                                    text = context.getString(R.string.login_get_sms_code)
                                    textSize = 13f
                                    textColor = parseColor("#66C2B9")
                                    onNoDoubleClick {
                                        callback(DISMISS_TYPE_SEND_SMS, null, this@textView)
                                    }
                                }.lparams {
                                    rightMargin = dip(5)
                                    leftMargin = dip(165)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                }
                            }.lparams {
                                height = matchParent
                                width = matchParent
                                // This keeps the border at least one pixel wide. At density 1,
                                // dip(0.5f) truncates 0.5 px to 0 and maxOf raises it to 1; at
                                // density 3 it is already 1.
                                margin = maxOf(1, dip(0.5f))
                            }

                        }.lparams {
                            height = dip(27)
                            width = matchParent
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }

                        val editText = editText {
                            textSize = 13f
                            textColor = parseColor("#030303")
                            hint = context.getString(R.string.login_smscode)
                            hintTextColor = parseColor("#C7C7CD")
                            background = null
                            // Allows a numeric keypad only; the LengthFilter set below caps the
                            // code at 6 characters.
                            inputType = InputType.TYPE_CLASS_NUMBER

                        }.lparams {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            width = dip(190)

                        }
                        editRef = editText
                        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                    }.lparams {
                        height = dip(40)
                        width = matchParent
                        horizontalMargin = dip(16)
                        topMargin = dip(12)
                    }

                }.lparams {
                    height = dip(132)
                    width = matchParent
                }
                view {
                    backgroundColor = parseColor("#CCCCCC")
                }.lparams {
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                }
                linearLayout {
                    relativeLayout {
                        textView {
                            text = ctx.getString(R.string.cancel)
                            textColor = parseColor("#66C2B9")
                            textSize = 17f
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        // Cancel hides the dialog through callback and clears the typed code, so
                        // the field is empty when the dialog is shown again.
                        onNoDoubleClick {
                            callback(DISMISS_TYPE_CANCEL, null, buttonRef!!)
                            editRef!!.setText("")
                        }
                    }.lparams {
                        weight = 0.5f
                        height = matchParent
                    }

                    view {
                        backgroundColor = parseColor("#CCCCCC")
                    }.lparams {
                        height = matchParent
                        width = maxOf(1, dip(0.5f))
                    }

                    relativeLayout {
                        textView {
                            text = ctx.getString(R.string.confirm)
                            textColor = parseColor("#66C2B9")
                            textSize = 17f
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        onNoDoubleClick {
                            // The typed text is read before the field is cleared, so clearing does
                            // not change what is verified.
                            callback(DISMISS_TYPE_VERIFY_SMS, editRef!!.text.toString(), buttonRef!!)
                            editRef!!.setText("")
                        }
                    }.lparams {
                        weight = 0.5f
                        height = matchParent
                    }
                }.lparams {
                    height = dip(43)
                    width = matchParent
                }

                // Makes the root layout fill its parent in both directions.
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
        return view
    }

    private fun onQuitClick(any: Any?) {
        this@TransactionActivity.onBackPressed()
    }

    /**
     * Shows a one-item list menu, and choosing the item asks for confirmation. On confirm, an
     * existing dialog is shown again. Otherwise alertBuilder is rebuilt if it was cleared, using
     * the current phone, and a new dialog is shown and stored.
     */
    private fun onMoreClick(any: Any?) {
        mutableListOf<String>().apply {
            this.add(this@TransactionActivity.getString(R.string.transaction_unlink_alipay))
        }.apply {
            Dialogs.showListMenu(this@TransactionActivity, this) {
                val unbindCancel = this@TransactionActivity.getString(R.string.admire_unbind_alipay_confirm_tips)
                this@TransactionActivity.alert(unbindCancel) {
                    positiveButton(this@TransactionActivity.getString(R.string.admire_unbind_alipay_confirm)) {
                        dialog?.let {
                            it.show()
                        } ?: run {
                            if (alertBuilder == null) {
                                alertBuilder = AlertDialog.Builder(this@TransactionActivity)
                                alertBuilder!!.setView(getSmsCodeDialogView(smsCallback, this@TransactionActivity, presenter.getPhone()))
                                alertBuilder!!.setCancelable(false)
                            }
                            dialog = alertBuilder!!.show()
                        }
                    }
                    negativeButton(this@TransactionActivity.getString(R.string.cancel)) {
                    }
                }.show()
            }
        }
    }

    /**
     * The result of authSign reaches onAuthSignResult, which carries on the bind flow.
     */
    private fun onBindAlipayClick(any: Any?) {
        presenter.authSign()
    }

    /**
     * Switches only when the paid tab is active, so tapping the current tab does not reset paging
     * and reload.
     */
    private fun onReceivedTabClick(any: Any?) {
        if (tabType == 2) {
            showReceivedTab()
        }
    }

    private fun onPaidTabClick(any: Any?) {
        if (tabType == 1) {
            showPaidTab()
        }
    }

    /**
     * Code 0 with a null cursor means a first page and rebuilds the list; a non-null cursor means
     * a later page to append. data is asserted non-null and cast unchecked to a list of
     * TransactionData.
     */
    private fun onTransactionsResult(it: FrontResult<*>) {
        when (it.code) {
            0 -> {
                if (presenter.getAlipayUserId() == null) {
                    showTransactions(it.data!! as List<TransactionData>)
                } else {
                    appendTransactions(it.data!! as List<TransactionData>)
                }
            }
            else -> {
                this.showApiError(it.code, null, null)
            }
        }
    }

    /**
     * Stores the returned string through setSmsCode, then passes it to authenticate together with
     * handler, whose handleMessage receives the outcome.
     */
    private fun onAuthSignResult(data: FrontResult<*>) {
        when (data.code) {
            0 -> {
                presenter.setSmsCode(data.data!! as String)
                authenticate(this, presenter.getSmsCode(), handler)
            }
            else -> {
                this.showApiError(data.code, null, null)
            }
        }
    }

    /**
     * On success, shows the linked account from the returned AlipayUserData in the same way
     * updateAlipayBinding does for a stored user. It then calls showReceivedTab, which resets
     * paging and reloads the received list.
     */
    private fun onAlipayUserResult(data: FrontResult<*>) {
        when (data.code) {
            0 -> {
                (findViewById<View>(R.id.transaction_bind_layout) as? LinearLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.transaction_unbind_layout) as? LinearLayout)?.visibility = View.GONE
                if ((data.data!! as AlipayUserData).avatar == "") {
                    (findViewById<View>(R.id.transaction_alipay_avatar) as? ImageView)
                        ?.let { it1 -> it1.loadImageObject(R.drawable.alipay_default_avatar) }
                } else {
                    (findViewById<View>(R.id.transaction_alipay_avatar) as? ImageView)
                        ?.let { it1 -> it1.loadAvatarImage((data.data!! as AlipayUserData).avatar) }
                }
                (findViewById<View>(R.id.transaction_alipay_username) as? TextView)?.text =
                        "%s: %s".format(this.getString(R.string.transaction_alipay), (data.data!! as AlipayUserData).nickName)
                (findViewById<View>(R.id.transaction_more) as? LinearLayout)?.visibility = View.VISIBLE
                showReceivedTab()
            }
            else -> {
                this.showApiError(data.code, null, null)
            }
        }
    }

    /**
     * Reached after unbindAlipay returns. On success it requests the summary to switch back to the
     * unlinked layout, stops any countdown and dismisses the dialog. It then clears dialog and
     * alertBuilder so the next unlink builds a new view, which requires a dialog to exist here.
     */
    private fun onDialogDismissResult(data: FrontResult<*>) {
        when (data.code) {
            0 -> {
                presenter.requestSummary()
                smsCountdown?.dispose()
                codeSending = false
                dialog!!.dismiss()
                alertBuilder = null
                dialog = null
            }
            else -> {
                this.showApiError(data.code, null, null)
            }
        }
    }

    /**
     * Records the page size as bind state for loadMoreAction. When the page is full at 15 items,
     * it stores the id at index 14 as the next cursor; a shorter page leaves the cursor unchanged.
     * The list is cast to MutableList before it goes to the existing adapter.
     */
    private fun appendTransactions(data: List<TransactionData>) {
        data
            .apply {
                presenter.setBindState(size)
            }
            ?.run {
                if (this.size == 15) {
                    presenter.setAlipayUserId(this[14].id)
                }
                (recyclerView!!.adapter as TransactionAdapter).let { adapter ->
                    adapter.setTransactions(this as MutableList<TransactionData>)
                    adapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Success moves on to unbindAlipay, whose result arrives in onDialogDismissResult. Code 9004
     * shows the SMS code error text instead of the generic API error.
     */
    private fun onSmsCodeResult(data: FrontResult<*>) {

        when (data.code) {
            0 -> {
                presenter.unbindAlipay()
            }
            9004 -> {
                Toast.makeText(this, this.getString(R.string.login_sms_code_error_tips), Toast.LENGTH_SHORT).show()
            }
            else -> {
                this.showApiError(data.code, null, null)
            }
        }
    }

    /**
     * Shows the unlinked layout, hides the more button and fills in the amount awaiting transfer.
     * The refund line is shown only when expireAmount is non-null; otherwise its visibility is
     * left as it was.
     */
    private fun onSummaryResult(data: FrontResult<*>) {
        when (data.code) {
            0 -> {
                (findViewById<View>(R.id.transaction_unbind_layout) as? LinearLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.transaction_bind_layout) as? LinearLayout)?.visibility = View.GONE
                (findViewById<View>(R.id.transaction_more) as? LinearLayout)?.visibility = View.GONE
                (findViewById<View>(R.id.transaction_wait_to_transfer_amount) as? TextView)?.text = (data.data!! as TransactionSummary).noTransferAmount
                if ((data.data!! as TransactionSummary).expireAmount != null) {
                    (findViewById<View>(R.id.transaction_refund_transfer_amount) as? TextView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.transaction_refund_transfer_amount) as? TextView)?.setText(Html.fromHtml(this.getString(R.string.transaction_link_refund_tips).format("<font color='#2962B7' >${(data.data!! as TransactionSummary).expireAmount}</font>")), TextView.BufferType.SPANNABLE)
                }
            }
            else -> {
                this.showApiError(data.code, null, null)
            }
        }
    }

    /**
     * Empty data shows the empty image and hides the list, leaving bind state as it was. Otherwise
     * bind state gets the page size, and a full page of 15 sets the cursor from item 14 so the
     * next scroll appends.
     */
    private fun showTransactions(data: List<TransactionData>) {
        data
            .isEmpty()
            .let {
                if (!it) {
                    presenter.setBindState(data.size)
                    (findViewById<View>(R.id.transaction_list_empty) as? ImageView)?.visibility = View.GONE
                    (findViewById<View>(R.id.transaction_list) as? RecyclerView)?.visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.transaction_list_empty) as? ImageView)?.visibility = View.VISIBLE
                    (findViewById<View>(R.id.transaction_list) as? RecyclerView)?.visibility = View.GONE
                }
            }
            .run {
                if (data.size == 15) {
                    presenter.setAlipayUserId(data[14].id)
                }
                // when(true) with only an else branch always runs that branch. It builds a new
                // adapter each time and clears old scroll listeners first, so only one
                // FooterScrollListener calls loadMoreAction.
                when (true) {
                    else -> {
                        val adapter = TransactionAdapter(this@TransactionActivity, this@TransactionActivity.language)
                        adapter.setTransactions(data)
                        recyclerView!!.clearOnScrollListeners()
                        recyclerView!!.addOnScrollListener(FooterScrollListener(loadMoreAction))
                        recyclerView!!.adapter = adapter
                        adapter.notifyDataSetChanged()
                    }
                }
            }
    }

}
