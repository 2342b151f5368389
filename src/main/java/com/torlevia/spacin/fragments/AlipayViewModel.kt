/*
 * Bridges Alipay authorization, payment signing, Alipay account binding and the space admiration
 * flag between the services and a screen. The request methods call AliPayService, RedPacketService
 * or SpaceService, and their results arrive later on the services' observables. The init block
 * subscribes to those observables on the main thread and reposts each result into a private
 * subject, which the screen reads through the matching getter. The string fields are plain holders
 * that the screen fills in. requestPaySign reads paySignInfo and payOrderId, so the screen must
 * set them before calling it.
 */
package com.torlevia.spacin.fragments

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AlipayViewModel {

    private var userId: Long? = null

    var alipayUser: AlipayUserData? = null


    var authInfo: String = ""
    var userSign: String = ""
    var tradeSign: String = ""
    var paySignInfo: String = ""
    var payOrderId: String = ""


    private val authSignSubject = ResultSubject<FrontResult<String>>()
    private val paySignSubject = ResultSubject<FrontResult<String>>()
    private val bindUidSubject = ResultSubject<FrontResult<AlipayUserData>>()
    private val admirationSubject = ResultSubject<FrontResult<Boolean>>()

    init {
        // When no self record is stored this falls back to 0, so userId is never null after
        // construction and the !! in loadAlipayUser cannot throw.
        userId = MeService.getSelfFromDb()?.userId ?: 0
        AliPayService.authSignObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onAuthSign(it) }
        AliPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onPaySign(it) }
        AliPayService.bindAlipayUidObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onBindAlipayUid(it) }
        SpaceService.getAdmirationFlagObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onAdmiration(it) }
    }

    private fun onAuthSign(result: FrontResult<String>) {
        authSignSubject.post(result)
    }

    private fun onPaySign(result: FrontResult<String>) {
        paySignSubject.post(result)
    }

    private fun onBindAlipayUid(result: FrontResult<AlipayUserData>) {
        bindUidSubject.post(result)
    }

    private fun onAdmiration(result: FrontResult<Boolean>) {
        admirationSubject.post(result)
    }

    fun getAuthSignObservable(): Observable<FrontResult<String>> {
        return authSignSubject.observe()
    }

    fun getPaySignObservable(): Observable<FrontResult<String>> {
        return paySignSubject.observe()
    }

    fun getBindAlipayUidObservable(): Observable<FrontResult<AlipayUserData>> {
        return bindUidSubject.observe()
    }

    fun getAdmirationObservable(): Observable<FrontResult<Boolean>> {
        return admirationSubject.observe()
    }

    fun requestAuthSign() {
        AliPayService.authSign()
    }

    fun requestPaySign(orderTitle: String) {
        // Sends the stored paySignInfo and payOrderId together with the caller's title and a fixed
        // text literal; if the fields were never set, empty strings are passed as they are.
        AliPayService.paySign(paySignInfo,orderTitle,"恭喜发财，大吉大利",payOrderId)
    }

    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    fun submitRedPacket(payResultJson: JsonObject) {
        RedPacketService.addRedPacket(payResultJson)
    }

    fun fetchAdmirationFlag(spaceId: Long) {
        SpaceService.getAdmirationFlag(spaceId, "admirePay")
    }

    fun loadAlipayUser() {
        alipayUser = AliPayService.getAlipayUser(userId!!)
    }

}
