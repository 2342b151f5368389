/*
 * Builds each payment or refund request, runs it on an io thread, folds the server's reply or any
 * thrown error into one LogicResult, and posts that result to the matching subject. The two flows
 * share only the API client and the way the token is chosen. A request returns nothing, so the
 * post is its only output.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.WeChatSign
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseWeChatSign
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * WeChat app payments: the signed order for the WeChat SDK (POST v2/wechat/pay/transactions/app)
 * and refunds (POST v2/wechat/refund/{id}). Results are published, on the main thread, to the
 * subjects WeChatPayService observes.
 */
object WeChatRepository {
    private val weChatApi = WeChatApi.create()
    /**
     * A request posts its result here, whether it is the server's reply or the converted error.
     */
    private val weChatSignSubject = ResultSubject<LogicResult<WeChatSign>>()
    private val refundSubject = ResultSubject<LogicResult<Boolean>>()

    fun observeWeChatSign(): Observable<LogicResult<WeChatSign>> = weChatSignSubject.observe()

    fun observeRefundResult(): Observable<LogicResult<Boolean>> = refundSubject.observe()

    fun requestPaySign(orderId: Long, transAmount: String) {
        val result = LogicResult<WeChatSign>()
        val body = JsonObject()
        body.addProperty("orderId", orderId)
        body.addProperty("transAmount", transAmount)
        // When AppState.enabled is set, no authorization token is sent; otherwise the stored
        // ApiPath.authorization goes along.
        val token = if (AppState.enabled) null else ApiPath.authorization
        weChatApi.createAppPayTransaction(body, token)
            .map { webResult: WebResult ->
                result.code = webResult.code
                result.msg = webResult.message
                // Data is parsed only on code 0. If data is null there, the !! throws, RxJava
                // routes the throw to onErrorReturn below, and the subscriber receives an error
                // result instead of a crash.
                if (result.code == 0) result.data = webResult.data!!.parseWeChatSign()
                result
            }
            .onErrorReturn {
                // A failed call (network, parsing or the throw above) fills the same result
                // object: its message comes from handleException and its code is read from
                // ExceptionHandle afterwards.
                result.msg = ExceptionHandle.handleException(it)
                result.code = ExceptionHandle.errorCode
                result
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { weChatSignSubject.post(it) }
    }

    /**
     * amount is not sent: the server refunds the order's whole payment.
     */
    fun requestRefund(id: String, amount: Long, reason: String) {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        weChatApi.refundOrder(id, reason, token)
            .map { webResult: WebResult ->
                result.code = webResult.code
                result.msg = webResult.message
                // A non-zero code leaves data untouched, so data = true marks only a refund the
                // server accepted with code 0.
                if (result.code == 0) result.data = true
                result
            }
            .onErrorReturn {
                result.msg = ExceptionHandle.handleException(it)
                result.code = ExceptionHandle.errorCode
                result
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refundSubject.post(it) }
    }
}
