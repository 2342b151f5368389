/*
 * Reads and manages favourites and their comments: paged and per-user lists, hot lists, single
 * favourites with their articles, and comment posting, deletion and likes. A Retrofit proxy from
 * the Factory companion turns each method into an HTTP request. The request runs when its
 * Observable is subscribed, and Gson parses the reply into WebResult.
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
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CollectionApi {
    /**
     * Retrofit repeats the sort key for each list element, so listOf("x", "y") adds sort=x&sort=y,
     * and an empty list adds no sort parameter.
     */
    @GET("v2/favourite/page")
    fun getFavourites(@Query("page") page: Int, @Query("size") size: Int, @Query("spaceId") spaceId: Long, @Query("deleted") deleted: Boolean, @Query("sort") orderBy: List<String>, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * A null offset drops the offset parameter from the URL entirely rather than sending an empty
     * value.
     */
    @GET("v2/favourite/list/mine")
    fun getMyFavourites(@Query("offset") offset: Long?, @Query("userId") userId: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/favourite/articles/{id}")
    fun getFavouriteArticles(@Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/favourite/{id}")
    fun getFavourite(@Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/favourite/comments/{id}")
    fun getFavouriteComments(@Path("id") id: Long, @Query("offset") offset: Long?, @Header("Authorization") token: String?): Observable<WebResult>

    @GET("v2/favourite/list/hot")
    fun getHotFavourites(@Query("pageIndex") pageIndex: Int, @Query("requestId") requestId: String, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * Gson serializes the JsonObject as the JSON request body, while id fills the {id} path
     * segment.
     */
    @POST("v2/favourite/comment/{id}")
    fun postFavouriteComment(@Body comment: JsonObject, @Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @DELETE("v2/favourite/comment/{id}")
    fun deleteFavouriteComment(@Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    /**
     * Liking and unliking share one path and differ only in the HTTP method, POST here and DELETE
     * below.
     */
    @POST("v2/favourite/comment/like/{id}")
    fun likeFavouriteComment(@Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    @DELETE("v2/favourite/comment/like/{id}")
    fun unlikeFavouriteComment(@Path("id") id: Long, @Header("Authorization") token: String?): Observable<WebResult>

    companion object Factory {
        val instance: CollectionApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(CollectionApi::class.java)
            }
    }
}
