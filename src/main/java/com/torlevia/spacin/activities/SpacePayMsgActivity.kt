/*
 * Shows a payment record fetched for a space and lets the user start a refund from it. initViews
 * builds the layout, wires the refund card, subscribes to the view model's results and only then
 * asks it to fetch the record for the "spaceId" extra. A successful result is stored in the view
 * model as the current payment and written into the text views. The refund click reads that stored
 * payment, so it does nothing until a success has arrived. Both subscriptions end at DESTROY, and
 * onDestroy also clears the view model.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SpacePayMsgActivity : RxReturnableActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow acts like back; returning true marks the item as handled.
                onBackPressed(); true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared state: bindPaymentResult writes the current payment here and the refund click handler
     * reads it back.
     */
    private val viewModel = PaymentRecordViewModel()

    private var language: String = "en"

    override fun initViews() {
        // The device locale's language code, for example "en", replaces the "en" default before
        // the layout component is built with it.
        language = resources.configuration.locale.language
        SpacePayComponent(language).setContentView(this)
        // Must run after setContentView, because it looks up the refund card with findViewById.
        setupRefundClick()
        observePaymentResult()

        // A missing extra falls back to 0, and that id is still fetched.
        val spaceId = intent.getLongExtra("spaceId", 0)
        viewModel.fetchMineRecord(spaceId)
    }

    override fun onDestroy() {
        // Clears the view model before the activity finishes its own teardown.
        viewModel.clear()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    private fun observePaymentResult() {
        // Results are moved to the main thread because the handler writes to views. The
        // subscription is disposed at DESTROY.
        viewModel.getResultObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(::bindPaymentResult)
    }

    private fun bindPaymentResult(result: FrontResult<PaymentData>) {
        // Only code 0 counts as success. Any other code goes to showApiError and leaves any
        // earlier current payment untouched.
        when (result.code) {
            0 -> {
                val spaceTitle: String? = intent.getStringExtra("spaceTitle")
                val spaceServiceTime: String? = intent.getStringExtra("spaceServiceTime")
                // Stored so that the refund click handler can read it later.
                viewModel.setCurrentPayment(result.data!!)
                val data: PaymentData = result.data!!
                // The header price uses the same format string and total amount as the
                // total-amount row below.
                findOptional<TextView>(R.id.space_pay_msg_price)?.text = String.format(getString(R.string.order_unit_contain_count), data.totalAmountStr)
                findOptional<TextView>(R.id.space_pay_msg_time)?.text = spaceServiceTime
                findOptional<TextView>(R.id.space_pay_msg_description)?.text = spaceTitle
                findOptional<TextView>(R.id.space_pay_msg_order_id)?.text = data.id
                // payType 0 also dims the refund card to 0.4 alpha, matching the click handler,
                // which ignores that type. Values outside 0, 1, 2, 4 and 5 leave the pay-type text
                // as the layout set it.
                when (data.payType) {
                    0 -> {
                        findOptional<TextView>(R.id.space_pay_msg_pay_type)?.text = getString(R.string.order_coupon_pay) //优惠券支付
                        findOptional<CardView>(R.id.space_pay_msg_refund)?.alpha = 0.4f
                    }
                    1 -> findOptional<TextView>(R.id.space_pay_msg_pay_type)?.text = getString(R.string.order_wechat_pay) //微信支付
                    2 -> findOptional<TextView>(R.id.space_pay_msg_pay_type)?.text = getString(R.string.order_alipay_pay) //支付宝支付
                    4 -> findOptional<TextView>(R.id.space_pay_msg_pay_type)?.text = getString(R.string.order_douyin_wechat_pay) //抖音微信支付
                    5 -> findOptional<TextView>(R.id.space_pay_msg_pay_type)?.text = getString(R.string.order_douyin_alipay) //抖音支付宝支付
                }
                // The creation time is shown here and also drives the refund deadline check.
                findOptional<TextView>(R.id.space_pay_msg_pay_create_time)?.text = data.createAt.formatDateTime()
                findOptional<TextView>(R.id.space_pay_msg_pay_total_amount)?.text = String.format(getString(R.string.order_unit_contain_count), data.totalAmountStr)
                findOptional<TextView>(R.id.space_pay_msg_pay_discount_amount)?.text = String.format(getString(R.string.order_unit_contain_count), data.discountAmountStr)
                findOptional<TextView>(R.id.space_pay_msg_pay_actual_amount)?.text = String.format(getString(R.string.order_unit_contain_count), data.actualAmountStr)
            }
            else ->
                this.showApiError(result.code, null, null)
        }
    }

    @SuppressLint("CheckResult")
    private fun setupRefundClick() {
        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // double tap opens one dialog.
        RxView.clicks(findViewById<View>(R.id.space_pay_msg_refund))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Clicks before any successful result are ignored.
                    val payment = viewModel.getCurrentPayment() ?: return@subscribe
                    // Coupon payments (type 0) get no dialog at all.
                    if (payment.payType != 0) {
                        val title = getString(R.string.space_pay_msg_refund_title)
                        alert(title, null) {
                            positiveButton(getString(R.string.refund)) {
                                // The deadline is createAt plus three calendar days. A payment
                                // made at 10:00 on day 1 can be refunded until 10:00 on day 4;
                                // after that a toast is shown instead.
                                val calendar = Calendar.getInstance()
                                // Read again when the button is pressed, so it uses the payment
                                // stored at that moment.
                                val data: PaymentData = viewModel.getCurrentPayment()!!
                                calendar.time = data.createAt
                                calendar.add(Calendar.DAY_OF_MONTH, 3)
                                if (Date().after(calendar.time)) {
                                    Toast.makeText(
                                            this@SpacePayMsgActivity,
                                            getString(R.string.space_pay_msg_refund_expired),
                                            Toast.LENGTH_SHORT).show()
                                } else {
                                    // The same spaceId extra this screen was opened with is passed
                                    // on to the refund screen.
                                    val spaceId = intent.getLongExtra("spaceId", 0L)
                                    val refundPayment = viewModel.getCurrentPayment()!!
                                    SpaceRefundActivity.start(this@SpacePayMsgActivity, refundPayment, spaceId)
                                }
                            }
                            negativeButton(getString(R.string.cancel)) {
                            }
                        }.show()
                    }
                }
    }

    companion object {
        fun start(context: Context, spaceId: Long, spaceTitle: String, spaceServiceTime: String) {
            val intent = Intent(context, SpacePayMsgActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("spaceTitle", spaceTitle)
            intent.putExtra("spaceServiceTime", spaceServiceTime)
            // NEW_TASK lets callers start this screen from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
