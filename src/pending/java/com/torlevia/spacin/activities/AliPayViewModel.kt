package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.TransactionData
import com.torlevia.spacin.services.TransactionSummary
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.d
import io.reactivex.l
import io.reactivex.u.c.a

/**
 * Passes results from AliPayService, RedPacketService and LoginService into private subjects. Most
 * request methods return nothing, and their outcome arrives later on the matching observable.
 */
class AliPayViewModel {

    private var phone: String = ""
    private var smsCode: String = ""
    private var bindState = 0
    private var alipayUserId: Long? = null
    private var alipayAuthCode: String = ""
    private val authSignResult = ResultSubject<FrontResult<String>>()
    private val bindResult = ResultSubject<FrontResult<AlipayUserData>>()
    private val unbindResult = ResultSubject<FrontResult<Boolean>>()
    private val receivedTransactions = ResultSubject<FrontResult<List<TransactionData>>>()
    private val sentTransactions = ResultSubject<FrontResult<List<TransactionData>>>()
    private val summary = ResultSubject<FrontResult<TransactionSummary>>()
    private val smsVerifyResult = ResultSubject<FrontResult<Boolean>>()
    private val userId: Long

    init {
        // If the database has no self record, phone keeps its initial empty string, and
        // requestSmsCode sends that empty value.
        phone = MeService.getSelfFromDb()?.phone ?: phone
        // With no self record, userId falls back to 0, and getAlipayUser then looks up user 0.
        userId = MeService.getSelfFromDb()?.userId ?: 0

        // Each service stream is forwarded to its own subject, so views subscribe to this model
        // and not to the services. These subscriptions are made once, when the instance is built.
        AliPayService.authSignObservable()
            .a(a.a())
            .b(::onAuthSign)

        AliPayService.bindAlipayUidObservable()
            .a(a.a())
            .b(::onBindAlipay)

        AliPayService.unbindAlipayUidObservable()
            .a(a.a())
            .b(::onUnbindAlipay)

        RedPacketService.getReceivedTransactionsObservable()
            .a(a.a())
            .b(::onReceivedTransactions)

        RedPacketService.getSendTransactionsObservable()
            .a(a.a())
            .b(::onSentTransactions)

        RedPacketService.getSummaryObservable()
            .a(a.a())
            .b(::onSummary)

        LoginService.verifySmsCodeObservable()
            .a(a.a())
            .b(::onSmsVerified)
    }

    /**
     * The state is only stored and read back, and no value is rejected.
     */
    fun setBindState(state: Int) {
        this.bindState = state
    }

    fun setAlipayAuthCode(authCode: String) {
        this.alipayAuthCode = authCode
    }

    fun setAlipayUserId(userId: Long?) {
        this.alipayUserId = userId
    }

    fun getAlipayAuthCode(): String = alipayAuthCode

    fun getSmsCode(): String = smsCode

    fun setSmsCode(smsCode: String) {
        this.smsCode = smsCode
    }

    fun getPhone(): String = phone

    /**
     * The result is not returned here; it is delivered through smsVerifyObservable.
     */
    fun verifySmsCode(code: String) {
        LoginService.verifySmsCode(code)
    }

    private fun onSmsVerified(result: FrontResult<Boolean>) {
        smsVerifyResult.on(result)
    }

    fun smsVerifyObservable(): l<FrontResult<Boolean>> = smsVerifyResult.observable()

    fun authSign() {
        AliPayService.authSign()
    }

    fun authSignObservable(): l<FrontResult<String>> {
        return authSignResult.observable()
    }

    private fun onAuthSign(result: FrontResult<String>) {
        authSignResult.on(result)
    }

    fun getAlipayUser(): AlipayUserData? {
        return AliPayService.getAlipayUser(userId)
    }

    fun bindAlipay(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    private fun onBindAlipay(result: FrontResult<AlipayUserData>) {
        bindResult.on(result)
    }

    fun bindResultObservable(): l<FrontResult<AlipayUserData>> = bindResult.observable()

    fun getBindState(): Int = bindState

    fun getAlipayUserId(): Long? = alipayUserId

    /**
     * Unlike the other requests, this returns the service stream directly. It uses the phone read
     * at construction, not a later value.
     */
    fun requestSmsCode(): d<FrontResult<String>> {
        return LoginService.requestSmsCode(phone)
    }

    fun unbindAlipay() {
        AliPayService.unbindAlipayUid()
    }

    fun unbindResultObservable(): l<FrontResult<Boolean>> = unbindResult.observable()

    private fun onUnbindAlipay(result: FrontResult<Boolean>) {
        unbindResult.on(result)
    }

    /**
     * year goes to the service unchanged, including null.
     */
    fun requestReceivedTransactions(year: Long?) {
        RedPacketService.getReceivedTransactions(year)
    }

    fun receivedTransactionsObservable(): l<FrontResult<List<TransactionData>>> {
        return receivedTransactions.observable()
    }

    private fun onReceivedTransactions(result: FrontResult<List<TransactionData>>) {
        receivedTransactions.on(result)
    }

    fun requestSentTransactions(year: Long?) {
        RedPacketService.getSendTransactions(year)
    }

    fun sentTransactionsObservable(): l<FrontResult<List<TransactionData>>> {
        return sentTransactions.observable()
    }

    private fun onSentTransactions(result: FrontResult<List<TransactionData>>) {
        sentTransactions.on(result)
    }

    fun requestSummary() {
        RedPacketService.getSummary()
    }

    fun summaryObservable(): l<FrontResult<TransactionSummary>> = summary.observable()

    private fun onSummary(result: FrontResult<TransactionSummary>) {
        summary.on(result)
    }
}
