package com.torlevia.spacin.repository

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CommonApi
import com.torlevia.spacin.api.ThirdPartyApi
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.services.ApiPath
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Calls of the signed-in session that belong to no domain: logout and the push device binding.
 */
object CommonRepository {
    private val commonApi = CommonApi.instance
    private val thirdPartyApi = ThirdPartyApi.create()

    /**
     * 退出登录. A guest has no session to end and gets 9003 without a request.
     */
    fun logout(): Flowable<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        val token = ApiPath.token
        if (AppState.enabled || token == null) {
            logicResult.code = 9003
            logicResult.msg = "token不存在"
            return Flowable.just(logicResult)
        }
        return commonApi.logout(token.userId, ApiPath.authorization)
            .toFlowable(BackpressureStrategy.LATEST)
            .map { applyResult(logicResult, it) }
            .onErrorReturn { handleError(logicResult, it) }
    }

    /**
     * 提交阿里云推送的设备id of this phone for the signed-in user.
     */
    fun postAliPush(): Flowable<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        if (AppState.enabled || ApiPath.token == null) {
            logicResult.code = 9003
            logicResult.msg = "token不存在"
            return Flowable.just(logicResult)
        }
        val deviceId = PushServiceFactory.getCloudPushService().deviceId ?: ""
        return thirdPartyApi.bindPushDevice(ApiPath.authorization, deviceId)
            .toFlowable(BackpressureStrategy.LATEST)
            .map { applyResult(logicResult, it) }
            .onErrorReturn { handleError(logicResult, it) }
    }

    private fun applyResult(logicResult: LogicResult<String>, webResult: WebResult): LogicResult<String> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (webResult.code == 0 && webResult.data != null && webResult.data!!.isJsonPrimitive) {
            logicResult.data = webResult.data!!.asString
        }
        return logicResult
    }

    private fun handleError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }
}
