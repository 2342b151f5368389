/*
 * Wraps the Alipay account endpoints and a WeChat content check as fire-and-forget request calls,
 * each with its own ResultSubject stream for the outcome. Most public request methods build a
 * chain with a private builder, run it on the IO scheduler, switch to the Android main thread and
 * post the LogicResult to a subject that a screen reads through the matching observe method.
 * requestAlipayInfo discards its result instead of posting it. Every builder sends a token only
 * when AppState.enabled is false. Each chain maps the WebResult through a handler that copies code
 * and message and fills data only on code 0, and any throwable becomes a result through
 * ExceptionHandle. Some handlers also update AlipayUserDao or delete space data before the result
 * is emitted.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.AliPayApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.AlipayUser
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseAlipayUser
import com.torlevia.spacin.database.AlipayUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AlipayRepository {
    private val aliPayApi = AliPayApi.instance
    /**
     * Used only for the sensitive-content check inside requestPay.
     */
    private val weChatApi = WeChatApi.create()
    /**
     * Each ResultSubject below carries the results of one operation to the observe method that
     * returns it.
     */
    private val authSignSubject = ResultSubject<LogicResult<String>>()
    /**
     * Fed by both requestPaySign and requestPay, so an observer of observePay cannot tell from the
     * stream which call produced a result.
     */
    private val paySubject = ResultSubject<LogicResult<String>>()
    private val admirationPresetSubject = ResultSubject<LogicResult<List<String>>>()
    /**
     * Fed only by requestBind.
     */
    private val alipayUserSubject = ResultSubject<LogicResult<AlipayUser>>()
    private val unbindSubject = ResultSubject<LogicResult<Boolean>>()
    private val refundSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * The result arrives on observeAuthSign, and data holds the sign string only when the server
     * code is 0.
     */
    fun requestAuthSign() {
        authSign()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitAuthSign)
    }

    fun observeAuthSign(): Observable<LogicResult<String>> {
        return authSignSubject.observe()
    }

    fun observeAlipayUser(): Observable<LogicResult<AlipayUser>> {
        return alipayUserSubject.observe()
    }

    fun observeAdmirationPresets(): Observable<LogicResult<List<String>>> {
        return admirationPresetSubject.observe()
    }

    fun requestAdmirationPresets() {
        loadAdmirationPresets()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitAdmirationPresets)
    }

    fun requestUnbind() {
        unbind()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitUnbindResult)
    }

    fun observeUnbind(): Observable<LogicResult<Boolean>> {
        return unbindSubject.observe()
    }

    fun observePay(): Observable<LogicResult<String>> {
        return paySubject.observe()
    }

    fun observeRefund(): Observable<LogicResult<Boolean>> {
        return refundSubject.observe()
    }

    /**
     * Refreshes the locally stored Alipay user. The emitted result is dropped, so the outcome is
     * visible only through AlipayUserDao.
     */
    fun requestAlipayInfo() {
        getAlipayInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::ignoreResult)
    }

    /**
     * On a successful refund, the members and the space with spaceId are deleted locally before
     * the result is emitted. id and reason go only to the server.
     */
    private fun refund(id: String, spaceId: Long, reason: String): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        // The token is null whenever AppState.enabled is true. Every builder in this object
        // computes it the same way.
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return aliPayApi.refundAlipayOrder(id, reason, nToken)
            .map { handleRefundResponse(result, spaceId, it) }
            .onErrorReturn { handleRefundError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun getAlipayInfo(): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        // When AppState.enabled is true, no request is made and a result with code 9003 and no
        // data is returned at once.
        if(AppState.enabled){
            result.msg = "token不存在"
            result.code = 9003
            return Flowable.just(result)
        }
        // Always ApiPath.authorization here, because the enabled case has already returned above.
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        // onErrorReturn comes after map, so a throw inside the response handler becomes a result
        // the same way a network error does.
        return aliPayApi.getAlipayUserInfo(nToken)
            .map { handleAlipayInfoResponse(result, it) }
            .onErrorReturn { handleInfoError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun unbind(): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return aliPayApi.unbindAlipayUser(nToken)
            .map { handleUnbindResponse(result, it) }
            .onErrorReturn { handleUnbindError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun authSign(): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return aliPayApi.getAuthSign(nToken)
            .map { handleAuthSignResponse(result, it) }
            .onErrorReturn { handleAuthSignError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun loadAdmirationPresets(): Flowable<LogicResult<List<String>>> {
        val result = LogicResult<List<String>>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return aliPayApi.getAdmirationPreset(nToken)
            .map { handleAdmirationResponse(result, it) }
            .onErrorReturn { handleAdmirationError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Called after requestAlipayInfo succeeds at the transport level. Its only effect that callers
     * see is the local AlipayUserDao state.
     */
    private fun handleAlipayInfoResponse(
        logicResult: LogicResult<Boolean>,
        it: WebResult
    ): LogicResult<Boolean> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // On code 0 the stored user is deleted first. A success whose data is null or JSON null
        // therefore leaves no local user and leaves data unset rather than false.
        if (logicResult.code == 0) {
            //todo 有没有支付宝授权 查本地的支付宝授权信息 有就绑定 没有就设置为空
            AlipayUserDao.deleteAlipayUser()
            if (it.data != null && it.data != JsonNull.INSTANCE) {
                val alipayUser = parseAlipayUser(it.data!!)
                AlipayUserDao.saveAlipayUserAsync(alipayUser)
                logicResult.data = true
            }
        }
        return logicResult
    }

    /**
     * All handle…Error functions share this shape: the message comes from
     * ExceptionHandle.handleException, the code from ExceptionHandle.errorCode, and data stays
     * unset.
     */
    private fun handleInfoError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleRefundResponse(
        logicResult: LogicResult<Boolean>,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            // This test accepts any non-null JsonElement, including a JSON null object. Local
            // deletion happens only then, with members removed before the space itself.
            if (it.data != null) {
                logicResult.data = true
                SpaceMemberRepository.deleteMembersOfSpace(spaceId)
                SpaceRepository.deleteSpace(spaceId)
            }
        }
        return logicResult
    }

    private fun handleRefundError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Used only for the getPaySign step of requestPay. data!! throws on a missing body, and the
     * onErrorReturn in requestAntiContent turns that into a result.
     */
    private fun handlePaySignResponse(
        logicResult: LogicResult<String>,
        it: WebResult
    ): LogicResult<String> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = it.data!!.asString
        }
        return logicResult
    }

    private fun handleUnbindResponse(
        logicResult: LogicResult<Boolean>,
        it: WebResult
    ): LogicResult<Boolean> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // The local user is removed only after the server confirms the unbind, so a failed unbind
        // keeps it.
        if (logicResult.code == 0) {
            AlipayUserDao.deleteAlipayUser()
            logicResult.data = true
        }
        return logicResult
    }

    private fun handleUnbindError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleAuthSignResponse(
        logicResult: LogicResult<String>,
        it: WebResult
    ): LogicResult<String> {
        // On code 0 with no data, data!! throws, and authSign's onErrorReturn converts that into
        // an error result.
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = it.data!!.asString
        }
        return logicResult
    }

    private fun handleAuthSignError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleAdmirationResponse(
        logicResult: LogicResult<List<String>>,
        it: WebResult
    ): LogicResult<List<String>> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // For example, data ["a","b"] gives a two-element list. An element that is not a JSON
        // primitive makes asString throw, which handleAdmirationError catches.
        if (logicResult.code == 0 && it.data != null && it.data != JsonNull.INSTANCE) {
            logicResult.data = ArrayList<String>().apply {
                it.data!!.asJsonArray.forEach { admirationPreset ->
                    add(admirationPreset.asString)
                }
            }
        }
        return logicResult
    }

    private fun handleAdmirationError(logicResult: LogicResult<List<String>>, throwable: Throwable): LogicResult<List<String>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun emitPayResult(result: LogicResult<String>) {
        paySubject.post(result)
    }

    private fun emitRefundResult(result: LogicResult<Boolean>) {
        refundSubject.post(result)
    }

    /**
     * The outcome arrives on observeRefund. Local space data is removed only when the server
     * reports success.
     */
    fun requestRefund(id: String, spaceId: Long, reason: String) {
        refund(id, spaceId, reason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitRefundResult)
    }

    private fun emitUnbindResult(result: LogicResult<Boolean>) {
        unbindSubject.post(result)
    }

    // The response handler already stores the user locally; nothing is emitted here.
    private fun ignoreResult(result: LogicResult<Boolean>) {
    }

    private fun emitAuthSign(result: LogicResult<String>) {
        authSignSubject.post(result)
    }

    private fun emitAdmirationPresets(result: LogicResult<List<String>>) {
        admirationPresetSubject.post(result)
    }

    private fun emitAlipayUser(result: LogicResult<AlipayUser>) {
        alipayUserSubject.post(result)
    }

    /**
     * Asks the server for an app-payment sign string for space spaceId. The string is posted to
     * the same stream that requestPay uses.
     */
    fun requestPaySign(alipayUid: String, spaceId: Long, transAmount: String) {
        requestPayAppSign(alipayUid, spaceId, transAmount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitPayResult)
    }

    /**
     * app端下单 获取签名串
     */
    private fun requestPayAppSign(
        alipayUid: String,
        bizId: Long,
        transAmount: String
    ): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        // The request body sends spaceId as bizId, a fixed bizType of 1 and transAmount as given.
        val request = JsonObject()
        request.addProperty("bizId", bizId)
        request.addProperty("bizType", 1)
        request.addProperty("transAmount", transAmount)
        return aliPayApi.signAppPay(request, nToken)
            .map { handlePayAppSignResponse(result, it) }
            .onErrorReturn { handlePayAppSignError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handlePayAppSignResponse(
        logicResult: LogicResult<String>,
        it: WebResult
    ): LogicResult<String> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // Code 0 without a signStr field leaves data null. If data is missing or not a JSON
        // object, the throw ends up in handlePayAppSignError.
        if (logicResult.code == 0) {
            if (it.data!!.asJsonObject.hasJsonField("signStr")) {
                logicResult.data = it.data!!.asJsonObject.get("signStr").asString
            }
        }
        return logicResult
    }

    private fun handlePayAppSignError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Checks remark for sensitive content first and requests a pay sign only if the check passes.
     * Both outcomes reach observePay.
     */
    fun requestPay(alipayUid: String, orderTitle: String, remark: String, transAmount: String) {
        requestAntiContent(alipayUid, orderTitle, remark, transAmount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitAntiResult)
    }

    private fun emitAntiResult(result: LogicResult<String>) {
        paySubject.post(result)
    }

    /**
     * @return true：无敏感词 false：有敏感词
     */
    private fun checkAntiContent(
        logicResult: LogicResult<String>,
        it: WebResult
    ): Boolean {
        // Example: code 87014 returns false and copies that code and message into the result. Code
        // 0 or any other code returns true and leaves the result untouched for the later pay-sign
        // handler to fill.
        val noAnti = it.code != 87014   // true：无敏感词 false：有敏感词
        if (!noAnti) {
            logicResult.code = 87014
            logicResult.msg = it.message
        }
        return noAnti
    }

    private fun requestAntiContent(
        alipayUid: String,
        orderTitle: String,
        remark: String,
        transAmount: String
    ): Flowable<LogicResult<String>> {
        // One result object is shared by the check, the pay-sign step and the error path. A 87014
        // set by the check is therefore exactly what continuePay emits.
        val result = LogicResult<String>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        // Only remark is sent for checking.
        val pContent = JsonObject().apply { addProperty("content", remark) }
        // nToken is only non-null when AppState.enabled is false; otherwise this throws inside the
        // deferred chain, so onErrorReturn turns it into a result.
        return Flowable.defer<LogicResult<String>> {
            weChatApi.verifyAntiContent(pContent, nToken!!)
                .map { checkAntiContent(result, it) }
                .toFlowable(BackpressureStrategy.BUFFER).flatMap { continuePay(alipayUid, orderTitle, remark, transAmount, nToken, result, it) }
        }
            .onErrorReturn { handlePayError(result, it) }
    }

    private fun continuePay(
        alipayUid: String,
        orderTitle: String,
        remark: String,
        transAmount: String,
        nToken: String,
        logicResult: LogicResult<String>,
        passAntiCheck: Boolean
    ): Flowable<LogicResult<String>> {
        // A failed check emits the shared result with code 87014 and skips the pay-sign call.
        // Otherwise the getPaySign response overwrites code and message.
        return if (!passAntiCheck) {
            Flowable.just(logicResult)
        } else {
            aliPayApi.getPaySign(alipayUid, orderTitle, remark, transAmount, nToken)
                .map { handlePaySignResponseLogic(logicResult, it) }.toFlowable(BackpressureStrategy.BUFFER)
        }
    }

    private fun handlePaySignResponseLogic(logicResult: LogicResult<String>, it: WebResult): LogicResult<String> {
        return handlePaySignResponse(logicResult, it)
    }

    private fun handlePayError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * The bound user reaches observeAlipayUser, and this is the only producer for that stream.
     */
    fun requestBind(authCode: String) {
        bind(authCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitAlipayUser)
    }

    private fun bind(authCode: String): Flowable<LogicResult<AlipayUser>> {
        val result = LogicResult<AlipayUser>()
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return aliPayApi.bindAlipayUser(authCode, nToken)
            .map { handleBindResponse(result, it) }
            .onErrorReturn { handleBindError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleBindResponse(logicResult: LogicResult<AlipayUser>, it: WebResult): LogicResult<AlipayUser> {
        println("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // On success the old local user is replaced: it is deleted first, then the parsed user is
        // saved asynchronously and also returned as data.
        if (logicResult.code == 0) {
            AlipayUserDao.deleteAlipayUser()
            if (it.data != null && it.data != JsonNull.INSTANCE) {
                val alipayUser = parseAlipayUser(it.data!!)
                AlipayUserDao.saveAlipayUserAsync(alipayUser)
                logicResult.data = alipayUser
            }
        }
        return logicResult
    }

    private fun handleBindError(logicResult: LogicResult<AlipayUser>, throwable: Throwable): LogicResult<AlipayUser> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Reads the DAO synchronously on the caller's thread, with no network call.
     */
    fun getAlipayUser(userId: Long): AlipayUser? {
        return AlipayUserDao.getAlipayUser(userId)
    }
}
