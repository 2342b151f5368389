package com.torlevia.spacin.util

import com.torlevia.spacin.AppConfig
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Reads each reply body into memory and hands on a copy, so the body can be logged (when
 * AppConfig.outputLogger is set) and still be parsed by the converter.
 */
class ResponseBufferInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        val contentType = body.contentType()
        val bytes = body.bytes()
        if (AppConfig.outputLogger) {
            LogUtils.logMessage("${chain.request().url()} -> ${String(bytes, Charsets.UTF_8)}")
        }
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build()
    }
}
