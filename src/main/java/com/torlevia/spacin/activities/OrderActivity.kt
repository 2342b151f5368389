/*
 * OrderActivity lets a logged-in user pay for the SpaceData passed in its intent and then checks
 * that they have joined that space. initViews reads the extras, builds the page with OrderPageUi,
 * and subscribes to the button clicks and to the PaymentViewModel result streams. Clicks set
 * payType, and Confirm calls the view model's WeChat or Alipay start method. Results come back
 * either through the view model observables or as messages to the private handler, which is passed
 * to authenticate and pay. Success in either path reaches isWindowTranslucent, which checks
 * membership after a delay and then finishes or restarts MainActivity.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.fragments.dialog.PayDetailFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.WeChatSignData
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.LogUtils.logJson
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.showApiError
import com.nispok.snackbar.Snackbar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.setContentView

class OrderActivity : RxReturnableActivity() {

    companion object Launcher {
        /**
         * The intent is built only inside the checkLoginAndExecute callback.
         * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and Android
         * requires that flag when starting an activity from a non-Activity context.
         */
        fun start(context: Context, data: SpaceData) {
            checkLoginAndExecute(context, {
                Intent(context, OrderActivity::class.java).apply {
                    putExtra("space", data)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let {
                    context.startActivity(it)
                }
            }, true)
        }

        /**
         * Same as the overload above, but it also logs the data and passes hasAfterExecutor. The
         * first overload leaves that extra absent, so initViews reads it as false.
         */
        fun start(
            context: Context,
            data: SpaceData,
            hasAfterExecutor: Boolean
        ) {
            checkLoginAndExecute(context, {
                Intent(context, OrderActivity::class.java).apply {
                    logJson(data)
                    putExtra("space", data)
                    putExtra("hasAfterExecutor", hasAfterExecutor)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let {
                    context.startActivity(it)
                }
            }, true)
        }

    }


    /**
     * payType 0 means WeChat, 1 Alipay and 2 the system option, matching the Confirm dispatch
     * below. It starts at 0, so WeChat is used if the user confirms without choosing.
     */
    private val viewModel = PaymentViewModel()
    private var payType = 0
    private var hasAfterExecutor: Boolean = false
    /**
     * Created during construction on the main thread, so its delayed runnables run on the main
     * looper.
     */
    private val delayHandler = Handler()

    @SuppressLint("CheckResult")
    private fun bindPayButtons() {

        val detailButton = findViewById<View>(R.id.order_detail_button)

        val wechatPayButton = findViewById<View>(R.id.order_wechat_pay)

        val alipayPayButton = findViewById<View>(R.id.order_alipay_pay)

        val systemPayButton = findViewById<View>(R.id.order_system_pay)

        val payConfirmButton = findViewById<View>(R.id.order_pay_confirm)

        // throttleFirst keeps only the first click in each one-second window, and bindToLifecycle
        // disposes the subscription with the activity. The same pattern guards every button below.
        RxView.clicks(detailButton).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PayDetailFragment().also {
                    it.spaceData = viewModel.space
                    it.show(supportFragmentManager, "Dialog")
                }
            }


        // Each method button shows its own tag image and hides the other two, so after any click
        // exactly one tag is visible and payType matches it.
        RxView.clicks(wechatPayButton).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                (findViewById<View>(R.id.order_wechat_pay_tag) as? ImageView)?.visibility =
                        View.VISIBLE
                (findViewById<View>(R.id.order_alipay_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                (findViewById<View>(R.id.order_system_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                payType = 0
            }

        RxView.clicks(alipayPayButton).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                (findViewById<View>(R.id.order_wechat_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                (findViewById<View>(R.id.order_alipay_pay_tag) as? ImageView)?.visibility =
                        View.VISIBLE
                (findViewById<View>(R.id.order_system_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                payType = 1
            }

        RxView.clicks(systemPayButton).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                (findViewById<View>(R.id.order_wechat_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                (findViewById<View>(R.id.order_alipay_pay_tag) as? ImageView)?.visibility =
                        View.GONE
                (findViewById<View>(R.id.order_system_pay_tag) as? ImageView)?.visibility =
                        View.VISIBLE
                payType = 2
            }

        // Confirm dispatches on payType. The space!! calls throw if the activity was started
        // without a "space" extra.
        RxView.clicks(payConfirmButton).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (payType == 0) {
                    viewModel.startWeChatPay(viewModel.space!!.spaceId, viewModel.space!!.chargePrice.toString())
                } else if (payType == 1) {
                    // alipayUser comes from loadAlipayUser in initViews. If it is present, Alipay
                    // starts right away. Otherwise the chain is startAuthSign, then
                    // authSignObservable, then authenticate, then handler message 2, then
                    // bindAlipayUid, then bindResultObservable, and finally startAliPay.
                    if (viewModel.alipayUser != null) {
                        val data = viewModel.alipayUser!!
                        viewModel.appSign = data.alipayUid
                        viewModel.startAliPay(viewModel.space!!.spaceId, viewModel.space!!.chargePrice.toString())
                    } else {
                        viewModel.startAuthSign()
                    }
                } else if (payType == 2) {
                    // This option only shows a toast and starts no payment.
                    Toast.makeText(this, "system pay", Toast.LENGTH_SHORT).show()
                }
            }

    }

    @SuppressLint("CheckResult")
    private fun bindPayResults() {
        viewModel.authSignObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                // On code 0 the data must be a String. It is kept as orderNo and passed with the
                // handler to authenticate, whose outcome arrives as message 2. A non-String value
                // makes the cast throw.
                if (it.code == 0) {
                    viewModel.orderNo = it.data!! as String
                    authenticate(
                        this,
                        viewModel.orderNo,
                        handler
                    )
                } else {
                    this.showApiError(it.code, null, null)
                }
            }


        viewModel.callbackObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                // errCode 0 leads to the membership check and -1 shows a failure toast. Any other
                // errCode is ignored.
                if (it.errCode == 0) {
                    //支付成功
                    this.isWindowTranslucent()
                } else if (it.errCode == -1) {
                    Toast.makeText(this, getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
                }
            }

        viewModel.bindResultObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                // Code 0 means the Alipay uid was bound, so payment starts now. 6001 shows a
                // waiting toast, and any other code goes to showApiError.
                if (it.code == 0) {
                    viewModel.startAliPay(viewModel.space!!.spaceId, viewModel.space!!.chargePrice.toString())
                } else if (it.code == 6001) {
                    Toast.makeText(this, getString(R.string.waiting), Toast.LENGTH_SHORT).show()
                } else {
                    this.showApiError(it.code, null, null)
                }
            }


        viewModel.paySignObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                // The returned string is stored as nonceStr and handed to pay together with the
                // handler. The pay outcome arrives as message 1.
                if (it.code == 0) {
                    viewModel.nonceStr = it.data!! as String
                    pay(this, viewModel.nonceStr, handler)
                } else if (it.code == 6001) {
                    Toast.makeText(this, getString(R.string.join_space_charge_joined_tips), Toast.LENGTH_SHORT).show()
                } else {
                    this.showApiError(it.code, null, null)
                }
            }

        viewModel.weChatSignObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    // Each field of the signed data is copied one to one into the PayReq before it
                    // is sent through WechatUtil.api. The payment outcome is expected on
                    // callbackObservable.
                    val req = PayReq()

                    val data = it.data!! as WeChatSignData
                    req.appId = data.appid
                    req.partnerId = data.partnerid
                    req.prepayId = data.prepayid
                    req.packageValue = data.packageValue
                    req.nonceStr = data.noncestr
                    req.timeStamp = data.timestamp
                    req.sign = data.sign

                    WechatUtil.api.sendReq(req).toString()
                } else if (it.code == 6001) {
                    Toast.makeText(this, getString(R.string.join_space_charge_joined_tips), Toast.LENGTH_SHORT).show()
                } else {
                    this.showApiError(it.code, null, null)
                }
            }
    }

    override fun initViews() {
        // If the extra is missing, viewModel.space keeps its default value. Every later space!!
        // then throws.
        if (intent.getSerializableExtra("space") != null) {
            viewModel.space = (intent.getSerializableExtra("space") as SpaceData)
        }

        hasAfterExecutor = intent.getBooleanExtra("hasAfterExecutor", false)

        // The content view must be set before the bind methods run, because they look up views
        // with findViewById.
        OrderPageUi(viewModel.space).setContentView(this)

        viewModel.loadAlipayUser()

        bindPayButtons()
        bindPayResults()
    }


    /**
     * Shows the loading view, then waits 6000 ms before querying membership. The view stays up for
     * at least those 6 seconds. The delay runs on delayHandler, which is bound to the main
     * thread's looper and cleared when the screen is destroyed.
     */
    fun isWindowTranslucent() {
        val waitStr = getString(R.string.waiting)
        this.showLoading(waitStr)
        delayHandler.postDelayed({
            val page = this
            // Runs after the 6000 ms delay: the check goes to the io scheduler and its result
            // comes back on the main thread.
            viewModel.checkMemberInSpace(viewModel.space!!.spaceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    dismissLoading()
                    if (it.code == 0) {
                        // data must be a Boolean. false means the user is not yet a member, so a
                        // join-failed toast is shown.
                        if (it.data!! as Boolean) {
                            if (hasAfterExecutor) {
                                // The stored callback is run once and then replaced with a no-op,
                                // so a later success cannot run it again.
                                AppState.onDismiss()
                                AppState.onDismiss = {}
                                finish()
                            } else {
                                Intent(this, MainActivity::class.java).apply {
                                    putExtra("isNewJoin", true)
                                    putExtra("isJumpToInner", true)
                                    putExtra("isReadDataFromDb", false)
                                    putExtra("spaceId", viewModel.space!!.spaceId)
                                    putExtra("fromOrder", true)
                                    // CLEAR_TASK together with NEW_TASK removes the current task's
                                    // activities, so MainActivity becomes the only screen. The
                                    // extras carry the space id and the flags MainActivity reads.
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }.let {
                                    startActivity(it)
                                }
                            }
                        } else {
                            Toast.makeText(page, getString(R.string.join_space_join_failed_tips), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        this.showApiError(it.code, null, null)
                    }

                }
        }, 6000)
    }

    override fun onDestroy() {
        // The pending runnable holds this activity. Removing it stops the membership check,
        // showApiError or finish from running on a destroyed screen.
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult: PayResult
            val authResult: AuthResult
            when (msg.what) {
                1 -> {
                    // msg.obj is cast unchecked to a String map, and a message with a different
                    // payload makes the cast throw.
                    payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultInfo != null && resultInfo != "") {
                            Toast.makeText(this@OrderActivity, getString(R.string.transaction_pay_success), Toast.LENGTH_SHORT).show()
                            this@OrderActivity.isWindowTranslucent()
                        } else {
                            Snackbar.with(this@OrderActivity)
                                .text(getString(R.string.transaction_pay_failed))
                                .color("#F43530".parseColor())
                                .textColor("#FCD5A5".parseColor())
                                .duration(5000)
                                .show(this@OrderActivity)
                        }


                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(this@OrderActivity, getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
                    }
                }
                2 -> {
                    authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus1 = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        // Both values are force-unwrapped, so a successful status without an open
                        // id or auth code throws. The auth code is stored as prepayId and sent to
                        // bindAlipayUid, whose answer arrives on bindResultObservable.
                        viewModel.appSign = authResult.alipayOpenId!!
                        viewModel.prepayId = authResult.authCode!!
                        viewModel.bindAlipayUid(viewModel.prepayId)
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(this@OrderActivity, getString(R.string.transaction_auth_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
