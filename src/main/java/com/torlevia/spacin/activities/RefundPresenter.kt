package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.DouyinPayService
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.PaymentService
import com.torlevia.spacin.services.ReasonData
import com.torlevia.spacin.services.WeChatPayService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Refund of a space fee for SpaceRefundActivity: loads the refund reasons and sends the refund
 * through the channel the fee was paid with (payType of the payment). Outcomes arrive on
 * refundResults() and reasonResults(), like the other view models of this package.
 */
class RefundPresenter {
    private var payment: PaymentData? = null
    private var reason: String = ""
    private val refundSubject = ResultSubject<FrontResult<Boolean>>()
    private val reasonSubject = ResultSubject<FrontResult<List<ReasonData>>>()

    init {
        WeChatPayService.refundObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refundSubject.post(it) }
        AliPayService.refundObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refundSubject.post(it) }
        DouyinPayService.refundObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refundSubject.post(it) }
        PaymentService.getRefundReasonObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { reasonSubject.post(it) }
    }

    fun refundResults(): Observable<FrontResult<Boolean>> = refundSubject.observe()

    fun reasonResults(): Observable<FrontResult<List<ReasonData>>> = reasonSubject.observe()

    fun setPaymentData(payment: PaymentData) {
        this.payment = payment
    }

    fun setReason(reason: String) {
        this.reason = reason
    }

    fun loadReasons() {
        PaymentService.getRefundReason()
    }

    /**
     * The reason that applyRefund sends, as last set by setReason.
     */
    fun refundParams(): String = reason

    /**
     * Coupon payments (payType 0) have nothing to refund and send no request.
     */
    fun applyRefund(spaceId: Long, reason: String) {
        val payment = this.payment ?: return
        when (payment.payType) {
            PaymentData.WECHAT -> WeChatPayService.refund(payment.id, spaceId, reason)
            PaymentData.ALIPAY -> AliPayService.refund(payment.id, spaceId, reason)
            PaymentData.DOUYIN_WECHAT, PaymentData.DOUYIN_ALIPAY -> DouyinPayService.refund(payment.id, spaceId, reason)
        }
    }
}
