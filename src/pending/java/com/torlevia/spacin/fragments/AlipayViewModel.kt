package com.torlevia.spacin.fragments

import com.google.gson.k
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.l
import io.reactivex.u.c.a

/**
 * requestPaySign reads paySignInfo and payOrderId from these fields rather than from parameters.
 * Set both before calling it.
 */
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
        // userId is set only here and falls back to 0, so it is never null. That means the !! in
        // loadAlipayUser cannot throw.
        userId = MeService.getSelfFromDb()?.userId ?: 0
        AliPayService.authSignObservable().a(a.a())
            .b { onAuthSign(it) }
        AliPayService.paySignObservable().a(a.a())
            .b { onPaySign(it) }
        AliPayService.bindAlipayUidObservable().a(a.a())
            .b { onBindAlipayUid(it) }
        SpaceService.getAdmirationFlagObservable().a(a.a())
            .b { onAdmiration(it) }
    }

    private fun onAuthSign(result: FrontResult<String>) {
        authSignSubject.emit(result)
    }

    private fun onPaySign(result: FrontResult<String>) {
        paySignSubject.emit(result)
    }

    private fun onBindAlipayUid(result: FrontResult<AlipayUserData>) {
        bindUidSubject.emit(result)
    }

    private fun onAdmiration(result: FrontResult<Boolean>) {
        admirationSubject.emit(result)
    }

    fun getAuthSignObservable(): l<FrontResult<String>> {
        return authSignSubject.asObservable()
    }

    fun getPaySignObservable(): l<FrontResult<String>> {
        return paySignSubject.asObservable()
    }

    fun getBindAlipayUidObservable(): l<FrontResult<AlipayUserData>> {
        return bindUidSubject.asObservable()
    }

    fun getAdmirationObservable(): l<FrontResult<Boolean>> {
        return admirationSubject.asObservable()
    }

    fun requestAuthSign() {
        AliPayService.authSign()
    }

    fun requestPaySign(orderTitle: String) {
        // The argument order is paySignInfo, orderTitle, the fixed greeting text, then payOrderId.
        // Only orderTitle changes from call to call.
        AliPayService.paySign(paySignInfo,orderTitle,"恭喜发财，大吉大利",payOrderId)
    }

    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    fun submitRedPacket(payResultJson: k) {
        RedPacketService.addRedPacket(payResultJson)
    }

    fun fetchAdmirationFlag(spaceId: Long) {
        // The flag name "admirePay" is fixed; only spaceId changes.
        SpaceService.getAdmirationFlag(spaceId, "admirePay")
    }

    fun loadAlipayUser() {
        // This runs synchronously on the caller's thread and replaces alipayUser with whatever the
        // service returns.
        alipayUser = AliPayService.getAlipayUser(userId!!)
    }

}
