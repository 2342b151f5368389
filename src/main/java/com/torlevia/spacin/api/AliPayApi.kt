/*
 * Wraps the Alipay-related backend endpoints (auth signing, binding and unbinding the account,
 * user info, payment signing, refund, preset amounts) in a Retrofit interface built by the Factory
 * companion. Every method takes the token for the Authorization header. It returns a WebResult
 * Observable that issues its request when subscribed.
 */
package com.torlevia.spacin.api

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.services.ApiPath
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AliPayApi {

    @GET("v1/alipay/auth/sign")
    fun getAuthSign(@Header("Authorization") token: String?): Observable<WebResult>

    @POST("v1/alipay/user/bind")
    fun bindAlipayUser(@Query("authCode") authCode: String, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v1/alipay/user/unbind")
    fun unbindAlipayUser(@Header("Authorization") token: String?): Observable<WebResult>

    @GET("v1/alipay/user/info")
    fun getAlipayUserInfo(@Header("Authorization") token: String?): Observable<WebResult>

    /**
     * All five values, the amount included as a String, go into the query string of a GET,
     * percent-encoded by Retrofit. None may be null, since the parameters are non-null Kotlin
     * types.
     */
    @GET("v1/alipay/pay/sign")
    fun getPaySign(@Query("alipayUid") alipayUid: String, @Query("orderTitle") orderTitle: String, @Query("remark") remark: String, @Query("transAmount") transAmount: String, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v1/alipay/pay/app/sign")
    fun signAppPay(@Body data: JsonObject, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * orderId fills the {id} segment, e.g. "A1" gives v1/alipay/refund/A1, while the reason goes
     * in the query string.
     */
    @POST("v1/alipay/refund/{id}")
    fun refundAlipayOrder(@Path("id") orderId: String, @Query("reason") reason: String, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v1/alipay/admiration/preset")
    fun getAdmirationPreset(@Header("Authorization") token: String?): Observable<WebResult>

    companion object Factory {
        val instance: AliPayApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(AliPayApi::class.java)
            }
    }
}
