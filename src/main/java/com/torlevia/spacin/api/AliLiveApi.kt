/*
 * Exposes the live-broadcast endpoints of a space (create, publish, stop, room, products,
 * streaming token) as a Retrofit interface whose proxy the Factory companion builds. Each method
 * resolves its relative path against AppConfig.apiUrl. It returns a cold Observable of WebResult
 * that sends the request only when subscribed, except for the one method that returns a Call. The
 * interface keeps no state.
 */
package com.torlevia.spacin.api

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.services.ApiPath
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AliLiveApi {

    @POST("v2/live/create")
    fun createLive(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * The Boolean obsFlag goes out as text, e.g. obsFlag=true in the query string.
     */
    @POST("v2/live/publish")
    fun publishLive(@Query("liveId") liveId: String, @Query("spaceId") spaceId: Long, @Query("obsFlag") obsFlag: Boolean, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v2/live/showOnlineCntFlag")
    fun setShowOnlineCount(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @DELETE("v2/live/stop")
    fun stopLive(@Query("roomId") roomId: String, @Query("liveId") liveId: String, @Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/live/room")
    fun getRoom(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/live/products")
    fun getProducts(@Query("spaceId") spaceId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @DELETE("v2/live/product")
    fun deleteLiveProduct(@Query("spaceId")spaceId:Long, @Query("productId")productId:Long, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v2/live/product/publish")
    fun publishProduct(@Query("spaceId")spaceId:Long, @Query("productId")productId:Long, @Header("Authorization") token: String?): Observable<WebResult>

    @POST("v2/live/getToken")
    fun getLiveToken(@Body body: JsonObject, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * Hits the same endpoint with the same body as getLiveToken but returns a Call, which the
     * caller runs with execute() or enqueue(). A Call instance runs at most once, so clone() it to
     * retry.
     */
    @POST("v2/live/getToken")
    fun getLiveTokenCall(@Body body: JsonObject, @Header("Authorization") token: String?): Call<WebResult>

    companion object Factory {
        // The getter runs on every read, so each access to instance builds a new Retrofit and a
        // new proxy.
        val instance: AliLiveApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(AliLiveApi::class.java)
            }
    }
}
