/*
 * Sends one refund request for a Douyin order, with the order id in the path and the reason as a
 * query parameter.
 */
package com.torlevia.spacin.api

import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.services.ApiPath
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 抖音支付服务器接口(仅用于退款)
 * 与主后端 CouponApi 等保持同一套 Retrofit 配置
 */
interface DouyinPayApi {

    /**
     * Returns a cold Observable: nothing is sent until subscription, and each new subscription
     * sends the refund request again.
     */
    @POST("v2/douyin/refund/{id}")
    fun refundDouyinOrder(
        @Path("id") orderId: String,
        @Query("reason") reason: String,
        @Header("Authorization") token: String?
    ): Observable<WebResult>

    companion object Factory {
        // Each read of instance calls ApiPath.getOkHttpClient() and builds a fresh Retrofit proxy.
        val instance: DouyinPayApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()
                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(DouyinPayApi::class.java)
            }
    }
}
