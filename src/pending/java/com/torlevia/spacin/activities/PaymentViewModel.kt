package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.WeChatPayService
import com.torlevia.spacin.services.WeChatSignData
import com.torlevia.spacin.util.ResultSubject
import com.tencent.mm.opensdk.modelbase.BaseResp
import io.reactivex.d
import io.reactivex.l
import io.reactivex.u.c.a

/**
 * Calls only start service requests; their results reach the UI through the observables below.
 */
class PaymentViewModel {

    private val authSignResult: ResultSubject<FrontResult<String>> = ResultSubject()
    private val paySignResult: ResultSubject<FrontResult<String>> = ResultSubject()
    private val weChatSignResult: ResultSubject<FrontResult<WeChatSignData>> = ResultSubject()
    private val bindResult: ResultSubject<FrontResult<AlipayUserData>> = ResultSubject()
    private val callbackResult = ResultSubject<BaseResp>()
    private var userId: Long = 0
    var space: SpaceData? = null
    /**
     * Filled only by loadAlipayUser, and null until then.
     */
    var alipayUser: AlipayUserData? = null
        private set
    val authSignObservable: l<FrontResult<String>> get() = authSignResult.observable()
    val paySignObservable: l<FrontResult<String>> get() = paySignResult.observable()
    val weChatSignObservable: l<FrontResult<WeChatSignData>> get() = weChatSignResult.observable()
    val bindResultObservable: l<FrontResult<AlipayUserData>> get() = bindResult.observable()
    val callbackObservable: l<BaseResp> get() = callbackResult.observable()
    var appSign: String = ""
    var prepayId: String = ""
    var orderNo: String = ""
    var nonceStr: String = ""

    init {
        // Read once at construction; 0 when no self user is stored. loadAlipayUser uses this
        // value, so it does not see a later login.
        userId = MeService.getSelfFromDb()?.userId ?: 0L
        // results of the payment services are forwarded on the main thread
        AliPayService.authSignObservable().a(a.a()).b { authSignResult.send(it) }
        AliPayService.paySignObservable().a(a.a()).b { paySignResult.send(it) }
        WeChatPayService.paySignObservable().a(a.a()).b { weChatSignResult.send(it) }
        AliPayService.bindAlipayUidObservable().a(a.a()).b { bindResult.send(it) }
        WeChatPayService.callbackRequestObservable().a(a.a()).b { callbackResult.send(it) }
    }

    fun startAuthSign() {
        AliPayService.authSign()
    }
    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }
    fun startWeChatPay(spaceId: Long, transAmount: String) {
        WeChatPayService.paySign(spaceId, transAmount)
    }
    fun startAliPay(spaceId: Long, transAmount: String) {
        // Uses whatever appSign the caller set beforehand; it is empty if never set.
        AliPayService.payAppSign(appSign, spaceId, transAmount)
    }
    fun loadAlipayUser() {
        alipayUser = AliPayService.getAlipayUser(userId)
    }
    fun checkMemberInSpace(spaceId: Long): d<FrontResult<Boolean>> =
        SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId ?: 0L)
}
