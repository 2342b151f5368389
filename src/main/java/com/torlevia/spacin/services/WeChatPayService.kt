/*
 * Turns WeChat payment and refund responses from WeChatRepository, plus raw SDK callbacks, into
 * streams that callers can observe. paySign and refund only send the request. The answers come
 * back through the repository streams subscribed in init, which switch to the Android main thread,
 * wrap each answer in a FrontResult and post it to the matching subject. Because this is an
 * object, those subscriptions start the first time it is accessed.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.WeChatRepository
import com.torlevia.spacin.util.ResultSubject
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object WeChatPayService {

    /**
     * 调起支付接口等参数
     */
    private val paySignBus: ResultSubject<FrontResult<WeChatSignData>> = ResultSubject()

    /**
     * 请求退款结果
     */
    private val refundBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()

    /**
     * 回调请求
     */
    private val callbackRequestBus: ResultSubject<BaseResp> = ResultSubject()

    /**
     * The returned Disposables are dropped, so both subscriptions stay active as long as the
     * object exists.
     */
    init {
        WeChatRepository
            .observeWeChatSign()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val back: FrontResult<WeChatSignData> = FrontResult()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                // Code 0 is success and copies the data, which must then be non-null because !!
                // throws otherwise; any other code goes through generateError and leaves data
                // unset.
                if (it.code == 0) {
                    back.data = it.data!!.dataTransform()
                    back.code = 0
                } else
                    back.generateError(it.code)

                paySignBus.post(back)
            }

        WeChatRepository
            .observeRefundResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val back: FrontResult<Boolean> = FrontResult()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    back.data = it.data!!
                    back.code = 0
                } else
                    back.generateError(it.code)

                refundBus.post(back)
            }
    }

    fun callbackRequest(resp: BaseResp) {
        // Posted as received, with no FrontResult wrapping and no switch to the main thread.
        callbackRequestBus.post(resp)
    }

    fun callbackRequestObservable(): Observable<BaseResp> {
        return callbackRequestBus.observe()
    }

    fun paySign(orderId: Long, transAmount: String) {
        WeChatRepository.requestPaySign(orderId, transAmount)
    }

    fun paySignObservable(): Observable<FrontResult<WeChatSignData>> {
        return paySignBus.observe()
    }

    fun refund(id: String, amount: Long, reason: String) {
        WeChatRepository.requestRefund(id, amount, reason)
    }

    fun refundObservable(): Observable<FrontResult<Boolean>> {
        return refundBus.observe()
    }
}
