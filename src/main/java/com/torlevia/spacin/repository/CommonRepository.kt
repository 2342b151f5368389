package com.torlevia.spacin.repository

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
 * Session calls shared by the app: logout (POST v1/common/logout/{userId}) and binding the push
 * device id to the user (POST v1/common/ali_push/deviceId). Each returns one LogicResult whose
 * data is the reply's data as text.
 */
object CommonRepository {
    private val commonApi = CommonApi.instance
    private val thirdPartyApi = ThirdPartyApi.create()

    /** The push channel's device id, set once the push SDK has registered. */
    var deviceId: String = ""

    fun logout(): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val userId = ApiPath.token?.userId ?: 0L
        return commonApi.logout(userId, ApiPath.authorization)
            .map { toResult(result, it) }
            .onErrorReturn { toError(result, it) }
            .toFlowable(BackpressureStrategy.BUFFER)
    }

    fun postAliPush(): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return thirdPartyApi.bindPushDevice(token, deviceId)
            .map { toResult(result, it) }
            .onErrorReturn { toError(result, it) }
            .toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun toResult(result: LogicResult<String>, webResult: WebResult): LogicResult<String> {
        result.code = webResult.code
        result.msg = webResult.message
        val data = webResult.data
        if (result.code == 0 && data != null && !data.isJsonNull) result.data = if (data.isJsonPrimitive) data.asString else data.toString()
        return result
    }

    private fun toError(result: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }
}
