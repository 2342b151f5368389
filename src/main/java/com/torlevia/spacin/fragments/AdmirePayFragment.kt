/*
 * Shows a bottom-sheet dialog where the user picks a tip amount from a grid and confirms, then
 * drives a chain of server requests and payment SDK calls to pay it and record it as a red packet.
 * Tapping a tile stores its amount in viewModel.payOrderId and brightens the confirm card, and a
 * throttled confirm click asks for the space's admiration flag. When the flag is on, the code
 * either reuses a stored account uid or asks for an auth sign, authenticates and binds the uid,
 * and then requests a pay sign and calls pay. Both SDK callbacks come back through one Handler,
 * whose what value picks the auth or pay branch, and a successful pay result is turned into order
 * parameters and submitted.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.showApiError
import com.nispok.snackbar.Snackbar

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * mainView must be built in onCreateDialog before onActivityCreated reads it, and amounts must be
 * filled before the dialog is created, because the grid is drawn from it only once.
 */
class AdmirePayFragment : RxBottomSheetDialogFragment() {

    lateinit var mainView: View
    /**
     * Display strings for the tiles, where an empty list draws no tiles; the chosen entry is
     * copied as-is into viewModel.payOrderId and later sent as transAmount.
     */
    var amounts: MutableList<String> = mutableListOf()
    /**
     * When this is not empty, it preselects a tile in onActivityCreated; a value missing from
     * amounts gives index -1, so no tile is highlighted but the confirm card still brightens.
     */
    var selectedAmount: String = ""

    /**
     * Holds the tiles in the same order as amounts, filled by createView, so a position here also
     * indexes amounts.
     */
    val amountViews: MutableList<LinearLayout> = mutableListOf()
    private var viewModel: AlipayViewModel = AlipayViewModel()



    /**
     * The handler is created as a field on the main thread, so the no-argument Handler uses the
     * main Looper and handleMessage runs there, where it can show toasts. A message with what 1 is
     * read as a pay result and what 2 as an auth result; any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult =
                        PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus

                    // Only the status "9000" continues here; any other status shows the pay-failed
                    // toast and leaves the dialog open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // An empty result body shows the red-packet failure snackbar and returns
                        // without submitting or dismissing.
                        if (resultInfo.isNullOrEmpty()) {
                            showSnackBar()
                            return
                        } else {
                            // The body is parsed as JSON and the object under
                            // alipay_fund_trans_app_pay_response is taken; a body that is not a
                            // JSON object, or a missing key, throws here.
                            val response = resultInfo?.run {
                                JsonParser().parse(this).asJsonObject.get("alipay_fund_trans_app_pay_response").asJsonObject
                            }

                            val orderParams = response!!.run {
                                buildOrderParams(this)
                            }

                            // The red packet is submitted once for each matching pay message, and
                            // the dialog closes right away without waiting for the submit result.
                            viewModel.submitRedPacket(orderParams)

                            dismissDialog()
                        }
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.transaction_pay_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult =
                        AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus

                    // Both the status and the result code must match; the stored uid then becomes
                    // the payer uid used in buildOrderParams, and bindAlipayUid leads through the
                    // bind stream to the pay-sign request.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        // 授权成功后绑定支付宝账号

                        viewModel.paySignInfo = authResult.alipayUid!!
                        viewModel.authInfo = authResult.authCode!!
                        viewModel.bindAlipayUid(viewModel.authInfo)

                    } else {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.transaction_auth_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                else -> {
                }
            }

        }
    }

    /**
     * Wires the four view-model streams that chain the flow: the admiration flag leads to an auth
     * sign or a pay sign, the auth sign to authenticate, the bind result to the pay sign, and the
     * pay sign to pay. Each stream observes on the main thread because its subscriber touches the
     * activity, each subscription is tied to the fragment's lifecycle, and any non-zero code goes
     * to showApiError.
     */
    private fun subscribeResults() {

        viewModel.getAuthSignObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult: FrontResult<*> ->
                when (frontResult.code) {
                    0 -> {
                        // The sign is kept on the view model and passed together with the shared
                        // handler, whose what 2 branch receives the outcome.
                        viewModel.userSign = frontResult.data as String
                        authenticate(activity!!, viewModel.userSign,handler)
                    }


                    else -> {
                        activity!!.showApiError(frontResult.code, null, null)
                    }
                }
            }

        viewModel.getBindAlipayUidObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult: FrontResult<*> ->
                when (frontResult.code) {
                    0 -> {
                        // After binding, the flow goes on exactly as it does when a stored account
                        // already exists.
                        viewModel.requestPaySign(getString(R.string.red_packet_order_title))
                    }

                    else -> {
                        activity!!.showApiError(frontResult.code, null, null)
                    }
                }
            }

        viewModel.getAdmirationObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult: FrontResult<*> ->
                when (frontResult.code) {
                    0 -> {
                        when {
                            // The data is cast to Boolean, and false shows the admiration-closed
                            // toast; when it is true but no tile was chosen, payOrderId is empty
                            // and nothing happens.
                            frontResult.data as Boolean -> {
                                //已启用赞赏
                                if (viewModel.payOrderId != "") {

                                    // A stored account skips authorization: its uid becomes
                                    // paySignInfo, which buildOrderParams later sends as
                                    // payerBindedAlipayUid.
                                    if (viewModel.alipayUser != null) {
                                        viewModel.paySignInfo = viewModel.alipayUser!!.alipayUid

                                        viewModel.requestPaySign(getString(R.string.red_packet_order_title))
                                    } else {
                                        // 去请求授权
                                        viewModel.requestAuthSign()
                                    }

                                }
                            }
                            else -> {
                                Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.admire_close_admiration_tips),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    else -> {
                        activity!!.showApiError(frontResult.code, null, null)
                    }
                }
            }

        viewModel.getPaySignObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { frontResult: FrontResult<*> ->
                when (frontResult.code) {
                    0 -> {
                        // The trade sign goes to pay with the same handler, so the result arrives
                        // as what 1.
                        viewModel.tradeSign = frontResult.data as String

                        pay(activity!!, viewModel.tradeSign, handler)
                    }
                    else -> {
                        activity!!.showApiError(frontResult.code, null, null)
                    }
                }
            }
    }



    @SuppressLint("CheckResult")
    private fun bindConfirmClick() {
        // throttleFirst drops any tap within one second of the first, so rapid taps send a single
        // flag request; the click still runs while the card is dimmed, and only the empty
        // payOrderId check stops the flow.
        RxView.clicks(mainView.find<View>(R.id.admire_confirm_to_pay)).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // spaceId falls back to 0 when the launching intent has no such extra.
            val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
            viewModel.fetchAdmirationFlag(spaceId)
        }
    }

    /**
     * This runs after onCreateDialog, so mainView and amountViews already exist when the
     * preselection and the click binding use them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loadAlipayUser()
        if (selectedAmount != "") {
            highlightAmount(amounts.indexOf(selectedAmount))
        }
        subscribeResults()
        bindConfirmClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The root view is built here and kept in mainView because the bottom sheet needs it as
        // content, and later methods look up the confirm card inside it.
        val dialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogStyle)
        mainView = createView()!!
        dialog.setContentView(mainView)
        return dialog
    }

    private fun createView(): View? {
        return UI {
            relativeLayout {
                shadowView {

                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)

                    verticalLayout {
                        backgroundColor = parseColor("#FFFFFF")

                        textView(ctx.getString(R.string.admire_admire_owner)) {
                            textSize = 12f
                            textColor = parseColor("#333333")
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(14)
                        }

                        verticalLayout{
                            gridLayout {
                                // The grid has three columns, so five amounts fill one row of 3
                                // and one row of 2.
                                columnCount = 3

                                // Each tile captures its own index in the click lambda, so a tap
                                // highlights that position in both amountViews and amounts.
                                for (index in amounts.indices) {
                                    verticalLayout {
                                        backgroundResource = R.drawable.background_admire_item
                                        relativeLayout {
                                            linearLayout {
                                                textView("¥") {
                                                    textColor = parseColor("#EC1453")
                                                    textSize = 14f
                                                }.lparams {
                                                    gravity = Gravity.BOTTOM
                                                    bottomMargin = dip(1)
                                                    rightMargin = dip(2)
                                                }

                                                textView(amounts[index]) {
                                                    textColor = parseColor("#EC1453")
                                                    textSize = 18f
                                                }
                                            }.lparams {
                                                centerInParent()
                                            }
                                        }.lparams(width = matchParent, height = matchParent)

                                        onClick {
                                            highlightAmount(index)
                                        }

                                    }.lparams {
                                        margin = dip(5)
                                        width = dip(108)
                                        height = dip(66)
                                    }.also {
                                        // Tiles are appended in loop order, which keeps
                                        // amountViews aligned by index with amounts.
                                        amountViews.add(it)
                                    }
                                }

                            }.lparams(width = wrapContent, height = matchParent) {
                                gravity = Gravity.CENTER
                                verticalMargin = dip(32)
                            }

                            cardView {
                                // This id lets bindConfirmClick and highlightAmount find the card
                                // inside mainView.
                                id = R.id.admire_confirm_to_pay

                                setCardBackgroundColor(parseColor("#EC1453"))
                                radius = dip(4).toFloat()

                                // The card starts dimmed at 0.4, and highlightAmount raises it to
                                // full opacity once an amount is chosen.
                                alpha = 0.4f

                                elevation = 0f

                                relativeLayout {
                                    textView(getString(R.string.confirm)) {
                                        textSize = 15f
                                        textColor = parseColor("#FFFFFF")
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams(width = matchParent, height = matchParent)

                            }.lparams(width = matchParent, height = dip(44)) {
                                bottomMargin = dip(8)
                                leftMargin = dip(5)
                                rightMargin = dip(5)
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                        }

                        lparams(width = matchParent, height = wrapContent) {
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams(width = matchParent)
            }
        }.view
    }

    fun dismissDialog() {
        // Allowing state loss lets the dialog close from a handler callback even after the host's
        // state has been saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    /**
     * Maps the pay response to the submit payload: out_biz_no and order_id come from the response,
     * the payer uid from paySignInfo, transAmount from payOrderId, and both ids from the activity
     * intent (0 when absent), plus the fixed remark, size 1, type 1 and bizType 2. A missing
     * response key makes get return null and asString throw. If "10" was chosen in space 7,
     * transAmount is "10" and spaceId is 7.
     */
    fun buildOrderParams(payResultJson: JsonObject): JsonObject {
        val outBizNo = payResultJson.get("out_biz_no").asString
        val alipayOrderId = payResultJson.get("order_id").asString
        val orderTitle = getString(R.string.red_packet_order_title)
        val buyerBindedAlipayUid = viewModel.paySignInfo
        val totalTransAmount = viewModel.payOrderId
        // The same fixed remark text is sent with every order.
        val messageContent = "恭喜发财，大吉大利"


        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val innerId = activity!!.intent.getLongExtra("innerId", 0)

        val orderParams = JsonObject()
        orderParams.addProperty("outBizNo", outBizNo)
        orderParams.addProperty("alipayOrderId", alipayOrderId)
        orderParams.addProperty("orderTitle", orderTitle)
        orderParams.addProperty("payerBindedAlipayUid", buyerBindedAlipayUid)
        orderParams.addProperty("remark", messageContent)
        orderParams.addProperty("size", 1)
        orderParams.addProperty("transAmount", totalTransAmount)
        orderParams.addProperty("spaceId", spaceId)
        orderParams.addProperty("tweetId", innerId)
        orderParams.addProperty("type", 1)
        orderParams.addProperty("bizType", 2)

        return orderParams
    }

    private fun showSnackBar() {

        // The snackbar uses a red background with light text and stays for 5000 ms, and it is
        // shown on the activity rather than on the dialog view.
        val snackbar = Snackbar.with(context)
        snackbar.text(getString(R.string.red_packet_create_fail_tips))
        snackbar.color(parseColor("#F43530"))
        snackbar.textColor(parseColor("#FCD5A5"))
        snackbar.duration(5000L)
        snackbar.show(activity)

    }

    /**
     * Loops over every tile, giving the one at index the selected background and all others the
     * normal one, and copies amounts[index] into payOrderId. With amounts ["5","10","20"] and
     * index 1, tile 1 becomes selected and payOrderId becomes "10"; an index such as -1 only
     * resets every tile and leaves payOrderId unchanged.
     */
    private fun highlightAmount(index: Int) {
        amountViews.size.run {

            for (position in 0 until this) {
                if (position == index) {
                    amountViews[position].backgroundResource =
                        R.drawable.background_admire_item_selected

                    viewModel.payOrderId = amounts[position]
                } else {
                    amountViews[position].backgroundResource =
                        R.drawable.background_admire_item
                }
            }

            // The confirm card is brightened on every call, even when no tile matched.
            mainView.findViewById<View>(R.id.admire_confirm_to_pay).let {
                (it as? CardView)?.alpha = 1f
            }
        }
    }
}
