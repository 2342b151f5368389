/*
 * Groups account and utility endpoints: logout, complaints and their reasons, feedback, SMS code
 * verification, and the user and system image galleries. The Factory companion's proxy turns each
 * method into a Retrofit request. The request runs when the returned Observable is subscribed.
 */
package com.torlevia.spacin.api

import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.services.AccuseData
import com.torlevia.spacin.services.ApiPath
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommonApi {

    @POST("v1/common/logout/{userId}")
    fun logout(@Path("userId") userId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * Gson serializes AccuseData into the JSON request body.
     */
    @POST("v2/common/complaint")
    fun submitComplaint(@Body data:AccuseData,@Header("Authorization") token: String?): Observable<WebResult>

    @GET("v1/common/complaint/reasons")
    fun getComplaintReasons(@Header("Authorization") token: String?): Observable<WebResult>

    /**
     * The feedback text travels in the query string, not a body, so Retrofit percent-encodes it
     * into the URL.
     */
    @POST("v1/common/feedback")
    fun submitFeedback(@Query("content") content:String,@Header("Authorization") token: String?): Observable<WebResult>

    @POST("v1/common/smscode/verify")
    fun verifySmsCode(@Query("code") code:String,@Header("Authorization") token: String?): Observable<WebResult>

    //== Gallery
    @GET("v1/common/gallery")
    fun getGallery(@Header("Authorization")token: String?):Observable<WebResult>

    @GET("v2/common/gallery/system")
    fun getSystemGallery(@Header("Authorization")token: String?):Observable<WebResult>

    /**
     * Adding and deleting an image share this path and pass the image string as a query parameter.
     * Only the HTTP method tells them apart.
     */
    @POST("v1/common/gallery")
    fun addGalleryImage(@Query("image") image:String,@Header("Authorization") token: String?): Observable<WebResult>

    @DELETE("v1/common/gallery")
    fun deleteGalleryImage(@Query("image") image:String,@Header("Authorization") token: String?): Observable<WebResult>

    companion object Factory {
        val instance: CommonApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    // Gson handles both directions: it writes the @Body objects and parses each
                    // response body into WebResult.
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(CommonApi::class.java)
            }
    }

}
