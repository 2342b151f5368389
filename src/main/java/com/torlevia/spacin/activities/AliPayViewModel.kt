/*
 * Sits between screens and three services for Alipay binding, SMS verification and red-packet
 * transaction history. Each request method only fires a service call and returns nothing; the
 * outcome arrives later on the service observable subscribed in init, is moved to the main thread
 * and re-posted into a ResultSubject, which screens read through the matching Observable method.
 * Alongside this it keeps screen state set from outside (bind state, auth code, Alipay user id,
 * SMS code) and reads the signed-in user's phone and user id once at construction.
 */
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

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AliPayViewModel {

    /**
     * Empty until init finds a self record in the database; requestSmsCode sends whatever is
     * stored here.
     */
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
    /**
     * Set once in init and 0 when no self record exists; getAlipayUser looks up this value.
     */
    private val userId: Long

    init {
        // Each line queries the database separately, so the two values come from two reads.
        phone = MeService.getSelfFromDb()?.phone ?: phone
        userId = MeService.getSelfFromDb()?.userId ?: 0

        // Every subscription below delivers on the main thread, so the private on handlers and
        // their ResultSubject.post calls run there.
        AliPayService.authSignObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onAuthSign)

        AliPayService.bindAlipayUidObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onBindAlipay)

        AliPayService.unbindAlipayUidObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onUnbindAlipay)

        RedPacketService.getReceivedTransactionsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onReceivedTransactions)

        RedPacketService.getSendTransactionsObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSentTransactions)

        RedPacketService.getSummaryObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSummary)

        LoginService.verifySmsCodeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onSmsVerified)
    }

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
     * The service checks the code and the outcome reaches smsVerifyObservable; storing the code is
     * separate, through setSmsCode.
     */
    fun verifySmsCode(code: String) {
        LoginService.verifySmsCode(code)
    }

    private fun onSmsVerified(result: FrontResult<Boolean>) {
        smsVerifyResult.post(result)
    }

    fun smsVerifyObservable(): Observable<FrontResult<Boolean>> = smsVerifyResult.observe()

    fun authSign() {
        AliPayService.authSign()
    }

    fun authSignObservable(): Observable<FrontResult<String>> {
        return authSignResult.observe()
    }

    private fun onAuthSign(result: FrontResult<String>) {
        authSignResult.post(result)
    }

    /**
     * Returns synchronously from the service using the stored userId instead of going through a
     * ResultSubject.
     */
    fun getAlipayUser(): AlipayUserData? {
        return AliPayService.getAlipayUser(userId)
    }

    fun bindAlipay(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    private fun onBindAlipay(result: FrontResult<AlipayUserData>) {
        bindResult.post(result)
    }

    fun bindResultObservable(): Observable<FrontResult<AlipayUserData>> = bindResult.observe()

    fun getBindState(): Int = bindState

    fun getAlipayUserId(): Long? = alipayUserId

    /**
     * Unlike the other requests, this hands the caller the service's Flowable directly, with no
     * switch to the main thread and no ResultSubject in between.
     */
    fun requestSmsCode(): Flowable<FrontResult<String>> {
        return LoginService.requestSmsCode(phone)
    }

    fun unbindAlipay() {
        AliPayService.unbindAlipayUid()
    }

    fun unbindResultObservable(): Observable<FrontResult<Boolean>> = unbindResult.observe()

    private fun onUnbindAlipay(result: FrontResult<Boolean>) {
        unbindResult.post(result)
    }

    /**
     * offset goes to the service unchanged, including null.
     */
    fun requestReceivedTransactions(offset: Long?) {
        RedPacketService.getReceivedTransactions(offset)
    }

    fun receivedTransactionsObservable(): Observable<FrontResult<List<TransactionData>>> {
        return receivedTransactions.observe()
    }

    private fun onReceivedTransactions(result: FrontResult<List<TransactionData>>) {
        receivedTransactions.post(result)
    }

    /**
     * Same pattern as the received list: the offset is passed through and the result comes back
     * through onSentTransactions.
     */
    fun requestSentTransactions(offset: Long?) {
        RedPacketService.getSendTransactions(offset)
    }

    fun sentTransactionsObservable(): Observable<FrontResult<List<TransactionData>>> {
        return sentTransactions.observe()
    }

    private fun onSentTransactions(result: FrontResult<List<TransactionData>>) {
        sentTransactions.post(result)
    }

    /**
     * Takes no arguments; its result reaches summaryObservable through onSummary.
     */
    fun requestSummary() {
        RedPacketService.getSummary()
    }

    fun summaryObservable(): Observable<FrontResult<TransactionSummary>> = summary.observe()

    private fun onSummary(result: FrontResult<TransactionSummary>) {
        summary.post(result)
    }
}
