package com.torlevia.spacin.bean.net

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * Turns a failed request into the code and message a result carries: handleException returns the
 * message and leaves the code in errorCode. An HTTP error keeps its status (403, 404, 500...).
 */
object ExceptionHandle {
    var errorCode = ErrorStatus.UNKNOWN_ERROR
    var errorMsg = "请求失败，请稍后重试"

    fun handleException(e: Throwable): String {
        when (e) {
            is HttpException -> {
                errorCode = e.code()
                errorMsg = e.message()
            }
            is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                errorCode = ErrorStatus.NETWORK_ERROR
                errorMsg = "网络连接异常"
            }
            is JsonParseException, is IllegalStateException, is NullPointerException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                errorMsg = "数据解析异常"
            }
            is ApiException -> {
                errorCode = ErrorStatus.API_ERROR
                errorMsg = e.message ?: errorMsg
            }
            else -> {
                errorCode = ErrorStatus.UNKNOWN_ERROR
                errorMsg = e.message ?: "未知错误"
            }
        }
        return errorMsg
    }
}
