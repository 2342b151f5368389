/*
 * Fetches a single article by its numeric id through a Retrofit proxy built by the Factory
 * companion, returning a WebResult Observable.
 */
package com.torlevia.spacin.api

import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.services.ApiPath
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ArticleApi {
    /**
     * This path sits under webadmin rather than a version prefix. The id fills {id}, e.g. 7 gives
     * webadmin/article/7, relative to AppConfig.apiUrl.
     */
    @GET("webadmin/article/{id}")
    fun getArticle(@Path("id") id: Long,@Header("Authorization") token: String?): Observable<WebResult>
    companion object Factory {
        val instance: ArticleApi
            get() {
                val okhttp = ApiPath.getOkHttpClient()

                return Retrofit.Builder().run {
                    baseUrl(AppConfig.apiUrl)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    client(okhttp)
                    build()
                }.create(ArticleApi::class.java)
            }
    }
}
