package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketDetailData
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.l
import io.reactivex.u.c.a

class RedPacketViewModel {


    var isOpened = false
    var alipayUid = ""//支付宝uid
    var authCode = ""//支付宝authCode
    private val redPacketDetailSubject = ResultSubject<FrontResult<RedPacketDetailData>>()
    private val bindAlipayUidSubject = ResultSubject<FrontResult<AlipayUserData>>()
    private val authSignSubject = ResultSubject<FrontResult<String>>()
    val userId: Long?
    val redPacketDetailObservable: l<FrontResult<RedPacketDetailData>>
        get() = redPacketDetailSubject.asObservable()

    val authSignObservable: l<FrontResult<String>>
        get() = authSignSubject.asObservable()

    val bindAlipayUidObservable: l<FrontResult<AlipayUserData>>
        get() = bindAlipayUidSubject.asObservable()

    /**
     * Each service result stream is forwarded into this instance's own subject, so screens observe
     * the properties below rather than the services.
     */
    init {
        // Falls back to 0 when no self record is stored, so userId is never null after
        // construction.
        userId = MeService.getSelfFromDb()?.userId ?: 0
        RedPacketService.getRedPacketDetailsObservable()
                .a(a.a())
                .b { redPacketDetailSubject.emit(it) }
        //支付宝的回调
        AliPayService.authSignObservable()
                .a(a.a())
                .b { authSignSubject.emit(it) }
        AliPayService.bindAlipayUidObservable()
                .a(a.a())
                .b { bindAlipayUidSubject.emit(it) }
    }

    fun startAuthSign() {
        AliPayService.authSign()
    }

    /**
     * The parameter shadows the authCode property, which this call leaves unchanged; the outcome
     * arrives on bindAlipayUidObservable.
     */
    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    fun requestRedPacketDetail(redPacketId: Long) {
        RedPacketService.getRedPacketDetails(redPacketId)
    }

    fun loadSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }


}
