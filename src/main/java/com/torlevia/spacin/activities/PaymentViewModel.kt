/*
 * Bridges the Alipay and WeChat pay services to a screen. The init block subscribes to each
 * service's result streams, moves them onto the Android main thread and re-posts them into private
 * ResultSubjects, which callers read through the matching observable properties. The start and
 * bind methods only trigger service requests. Their outcomes arrive later through those streams,
 * not as return values. userId is read once from the stored self user when the object is built.
 */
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
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class PaymentViewModel {

    private val authSignResult: ResultSubject<FrontResult<String>> = ResultSubject()
    private val paySignResult: ResultSubject<FrontResult<String>> = ResultSubject()
    private val weChatSignResult: ResultSubject<FrontResult<WeChatSignData>> = ResultSubject()
    private val bindResult: ResultSubject<FrontResult<AlipayUserData>> = ResultSubject()
    private val callbackResult = ResultSubject<BaseResp>()
    private var userId: Long = 0
    var space: SpaceData? = null
    var alipayUser: AlipayUserData? = null
        private set
    val authSignObservable: Observable<FrontResult<String>> get() = authSignResult.observe()
    val paySignObservable: Observable<FrontResult<String>> get() = paySignResult.observe()
    val weChatSignObservable: Observable<FrontResult<WeChatSignData>> get() = weChatSignResult.observe()
    val bindResultObservable: Observable<FrontResult<AlipayUserData>> get() = bindResult.observe()
    val callbackObservable: Observable<BaseResp> get() = callbackResult.observe()
    var appSign: String = ""
    var prepayId: String = ""
    var orderNo: String = ""
    var nonceStr: String = ""

    init {
        // This id is cached for loadAlipayUser. It falls back to 0 when no self user is stored. A
        // later change of the stored user is not picked up by this instance.
        userId = MeService.getSelfFromDb()?.userId ?: 0L
        // results of the payment services are forwarded on the main thread
        AliPayService.authSignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { authSignResult.post(it) }
        AliPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { paySignResult.post(it) }
        WeChatPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { weChatSignResult.post(it) }
        AliPayService.bindAlipayUidObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { bindResult.post(it) }
        WeChatPayService.callbackRequestObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { callbackResult.post(it) }
    }

    /**
     * The result comes back through authSignObservable, not from this call.
     */
    fun startAuthSign() {
        AliPayService.authSign()
    }
    /**
     * The outcome is delivered through bindResultObservable once the service responds.
     */
    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }
    fun startWeChatPay(spaceId: Long, transAmount: String) {
        WeChatPayService.paySign(spaceId, transAmount)
    }
    fun startAliPay(spaceId: Long, transAmount: String) {
        // This sends whatever appSign holds at call time, so callers must set appSign first;
        // otherwise the empty default is passed.
        AliPayService.payAppSign(appSign, spaceId, transAmount)
    }
    /**
     * This is synchronous, unlike the other service calls. It overwrites alipayUser with whatever
     * the service returns for the cached userId.
     */
    fun loadAlipayUser() {
        alipayUser = AliPayService.getAlipayUser(userId)
    }
    /**
     * Unlike loadAlipayUser, this reads the self user again on every call and uses 0 when none is
     * stored.
     */
    fun checkMemberInSpace(spaceId: Long): Flowable<FrontResult<Boolean>> =
        SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId ?: 0L)
}
