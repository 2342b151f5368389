/*
 * Wraps AlipayRepository calls for authorization, payment signing, binding, unbinding, refunds and
 * admiration presets. Most request methods only start the repository call. Their results come back
 * through repository streams subscribed in init, which switch to the Android main thread, map each
 * LogicResult to a FrontResult and post it on a private bus that callers observe. getAlipayUser is
 * the exception: it answers synchronously with a converted user or null.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.AlipayUser
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.AlipayRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object AliPayService {

    /**
     * These biz-type constants are Int, while payAppSign and refund take bizType as Long. A caller
     * must therefore convert, for example BIZ_TYPE_ADMIRE.toLong() gives 2L.
     */
    const val BIZ_TYPE_RED_PACKET = 1//红包
    const val BIZ_TYPE_ADMIRE = 2//赞赏
    const val BIZ_TYPE_NOTEBOARD_RED_PACKET = 3//笔记红包
    const val BIZ_TYPE_COMMENT_RED_PACKET = 4//留言红包

    private val authSignBus = ResultSubject<FrontResult<String>>()

    fun authSign() {
        AlipayRepository.requestAuthSign()
    }

    fun authSignObservable(): Observable<FrontResult<String>> {
        return authSignBus.observe()
    }

    private val paySignBus = ResultSubject<FrontResult<String>>()

    fun paySign(alipayUid: String, orderTitle: String, remark: String, transAmount: String) {
        AlipayRepository.requestPay(alipayUid, orderTitle, remark, transAmount)
    }

    fun paySignObservable(): Observable<FrontResult<String>> {
        return paySignBus.observe()
    }

    /**
     * payAppSign and getAlipayInfo below return nothing and have no bus of their own in this
     * object.
     */
    private val getAdmirationPresetBus = ResultSubject<FrontResult<List<String>>>()

    fun payAppSign(alipayUid: String, bizType: Long, transAmount: String) {
        AlipayRepository.requestPaySign(alipayUid, bizType, transAmount)
    }

    fun getAlipayInfo() {
        AlipayRepository.requestAlipayInfo()
    }

    fun getAdmirationPreset() {
        AlipayRepository.requestAdmirationPresets()
    }

    fun getAdmirationPresetObservable(): Observable<FrontResult<List<String>>> {
        return getAdmirationPresetBus.observe()
    }


    private val bindAlipayUidBus = ResultSubject<FrontResult<AlipayUserData>>()

    /**
     * The bound account arrives on bindAlipayUidObservable, fed from observeAlipayUser.
     */
    fun bindAlipayUid(authCode: String) {
        AlipayRepository.requestBind(authCode)
    }

    fun bindAlipayUidObservable(): Observable<FrontResult<AlipayUserData>> {
        return bindAlipayUidBus.observe()
    }


    private val unbindAlipayUidBus = ResultSubject<FrontResult<Boolean>>()

    fun unbindAlipayUid() {
        AlipayRepository.requestUnbind()
    }

    fun unbindAlipayUidObservable(): Observable<FrontResult<Boolean>> {
        return unbindAlipayUidBus.observe()
    }


    private val refundBus = ResultSubject<FrontResult<Boolean>>()

    /**
     * The Boolean outcome arrives on refundObservable via observeRefund.
     */
    fun refund(id: String, bizType: Long, reason: String) {
        AlipayRepository.requestRefund(id, bizType, reason)
    }

    fun refundObservable(): Observable<FrontResult<Boolean>> {
        return refundBus.observe()
    }

    /**
     * Unlike the request methods, this reads from the repository directly and returns null when it
     * has no user for that id; otherwise it returns the converted AlipayUserData.
     */
    fun getAlipayUser(userId: Long): AlipayUserData? {
        val alipayUserData = AlipayRepository.getAlipayUser(userId)
        if (alipayUserData != null) return alipayUserData.dataTransform()
        return null
    }


    /**
     * Runs on first access of the object. Each subscription below moves to the main thread, treats
     * code 0 as success and passes any other code to generateError.
     */
    init {
        AlipayRepository.observeAuthSign()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<String> ->
                val result = FrontResult<String>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // The signed string is copied without a cast, so a success carrying null data
                // reaches observers as code 0 with null data.
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                authSignBus.post(result)
            })
        AlipayRepository.observeAdmirationPresets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<List<String>> ->
                val result = FrontResult<List<String>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // The preset list is passed through as received, with no checks on its contents.
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getAdmirationPresetBus.post(result)
            })
        AlipayRepository.observePay()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<String> ->
                val result = FrontResult<String>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                paySignBus.post(result)
            })
        // Every AlipayUser emitted on this stream is converted and posted to bindAlipayUidBus.
        AlipayRepository.observeAlipayUser()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<AlipayUser> ->
                val result = FrontResult<AlipayUserData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = (logicResult.data as AlipayUser).dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                bindAlipayUidBus.post(result)
            })
        AlipayRepository.observeUnbind()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<Boolean> ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data as Boolean
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                unbindAlipayUidBus.post(result)
            })
        // Refund results are posted only to refundBus, separately from the unbind handler above,
        // even though both carry Boolean data.
        AlipayRepository.observeRefund()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<Boolean> ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data as Boolean
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                refundBus.post(result)
            })
    }

}
