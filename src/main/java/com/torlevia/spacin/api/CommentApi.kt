/*
 * Lists, posts, deletes and likes comments on tweets via a Retrofit proxy from the Factory
 * companion. Every call returns an Observable of WebResult and carries the caller's token.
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

interface CommentApi {

    /**
     * A null offset removes the query parameter, which leaves the same request that
     * getCommentsByTweet sends.
     */
    @GET("v2/comment/list")
    fun getComments(@Query("tweetId")tweetId:Long,@Query("offset") offset: Long?,@Header("Authorization") token:String?):Observable<WebResult>


    @GET("v2/comment/list")
    fun getCommentsByTweet(@Query("tweetId")tweetId:Long,@Header("Authorization") token:String?):Observable<WebResult>


    /**
     * Gson writes the body as JSON, and tweetId fills the path, e.g. 12 gives v2/comment/12.
     */
    @POST("v2/comment/{tweetId}")
    fun postComment(@Body body:JsonObject
                    ,@Path("tweetId")tweetId:Long
                    ,@Header("Authorization") token:String?):Observable<WebResult>

    /**
     * Deletion goes to the v1 path, while the other comment calls use v2.
     */
    @DELETE("v1/comment/{id}")
    fun deleteComment(@Path("id")id:Long,@Header("Authorization") token:String?):Observable<WebResult>

    /**
     * Favour and unfavour share this path and differ only by POST versus DELETE.
     */
    @POST("v2/comment/favour/{id}")
    fun favourComment(@Path("id")id:Long,@Header("Authorization") token:String?):Observable<WebResult>

    @DELETE("v2/comment/favour/{id}")
    fun unfavourComment(@Path("id")id:Long,@Header("Authorization") token:String?):Observable<WebResult>

    companion object Factory {
        val instance: CommentApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(CommentApi::class.java)
            }
    }
}
