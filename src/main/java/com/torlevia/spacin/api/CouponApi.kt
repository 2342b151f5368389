/*
 * Queries the coupon quota and coupon list for a space, generates coupons from a JSON body and
 * looks up one coupon by its code. All of it goes through a Retrofit proxy from the Factory
 * companion.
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

interface CouponApi {

    @GET("v2/coupon/quota")
    fun getCouponQuota(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v2/coupon/generate")
    fun generateCoupon(@Body body: JsonObject, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/coupon/list")
    fun getCoupons(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * The code is percent-encoded into one path segment, so a slash in it cannot add another
     * segment.
     */
    @GET("v2/coupon/info/{code}")
    fun getCouponInfo(@Path("code") code: String, @Header("Authorization") token: String?): Observable<WebResult>

    companion object Factory {
        val instance: CouponApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends
                    // with a slash, so AppConfig.apiUrl must end with one for these relative paths
                    // to resolve.
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(CouponApi::class.java)
            }
    }
}
