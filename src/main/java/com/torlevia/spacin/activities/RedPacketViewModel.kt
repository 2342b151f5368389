/*
 * Bridges the red packet detail request and the Alipay authorisation and binding flows to the
 * screen. Construction subscribes to each service stream and reposts every result into a private
 * subject, which the screen reads through the matching observable. The request methods return
 * nothing, so their results only arrive that way. Cached space data is read straight from the
 * database.
 */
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class RedPacketViewModel {


    var isOpened = false
    var alipayUid = ""//支付宝uid
    var authCode = ""//支付宝authCode
    private val redPacketDetailSubject = ResultSubject<FrontResult<RedPacketDetailData>>()
    private val bindAlipayUidSubject = ResultSubject<FrontResult<AlipayUserData>>()
    private val authSignSubject = ResultSubject<FrontResult<String>>()
    /**
     * Read once at construction and set to 0 when no self record is stored, so it is not null
     * after init despite its type.
     */
    val userId: Long?
    val redPacketDetailObservable: Observable<FrontResult<RedPacketDetailData>>
        get() = redPacketDetailSubject.observe()

    val authSignObservable: Observable<FrontResult<String>>
        get() = authSignSubject.observe()

    val bindAlipayUidObservable: Observable<FrontResult<AlipayUserData>>
        get() = bindAlipayUidSubject.observe()

    init {
        userId = MeService.getSelfFromDb()?.userId ?: 0
        // Results move to the main thread before they are posted, so observers of the three
        // observables may touch views directly.
        RedPacketService.getRedPacketDetailsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { redPacketDetailSubject.post(it) }
        //支付宝的回调
        AliPayService.authSignObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { authSignSubject.post(it) }
        AliPayService.bindAlipayUidObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bindAlipayUidSubject.post(it) }
    }

    fun startAuthSign() {
        AliPayService.authSign()
    }

    /**
     * Sends the argument, not the authCode field, which this method does not read.
     */
    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    fun requestRedPacketDetail(redPacketId: Long) {
        RedPacketService.getRedPacketDetails(redPacketId)
    }

    /**
     * Synchronous database read that may return null, unlike requestRedPacketDetail, which answers
     * through redPacketDetailObservable.
     */
    fun loadSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }


}
