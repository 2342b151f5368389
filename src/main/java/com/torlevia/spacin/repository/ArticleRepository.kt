/*
 * Loads one article by id over HTTP and delivers it as a LogicResult on a single stream.
 * loadArticle runs fetchArticle on the IO scheduler, switches to the Android main thread and posts
 * to articleSubject, which observeArticle exposes. The token is sent only when AppState.enabled is
 * false. A successful response is parsed into an Article, its image URIs are updated, and then it
 * is emitted.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.ArticleApi
import com.torlevia.spacin.bean.Article
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseArticle
import com.torlevia.spacin.bean.updateArticleImgUri
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.orhanobut.logger.Logger

object ArticleRepository {
    private val articleApi = ArticleApi.instance
    private val articleSubject = ResultSubject<LogicResult<Article>>()

    fun observeArticle(): Observable<LogicResult<Article>> {
        return articleSubject.observe()
    }

    fun loadArticle(id: Long) {
        fetchArticle(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::emitArticle)
    }

    private fun emitArticle(result: LogicResult<Article>) {
        articleSubject.post(result)
    }

    private fun fetchArticle(id: Long): Flowable<LogicResult<Article>> {
        val result = LogicResult<Article>()
        // The token is null whenever AppState.enabled is true.
        val nToken = if (!AppState.enabled) ApiPath.authorization else null
        return articleApi.getArticle(id, nToken)
            .map { handleArticleResponse(result, it) }
            .onErrorReturn { handleArticleError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleArticleResponse(logicResult: LogicResult<Article>, it: WebResult): LogicResult<Article> {
        Logger.d("webResult:${it}")
        logicResult.code = it.code
        logicResult.msg = it.message
        // Code 0 with a null data field makes data!! throw; onErrorReturn then turns it into an
        // error result. A JSON null body leaves data unset.
        if (logicResult.code == 0) {
            if (!it.data!!.isJsonNull) {
                val dataJson = it.data!!
                val article = parseArticle(dataJson, true)
                // Runs before the article is stored in the result, so observers receive it with
                // the updated image URIs.
                updateArticleImgUri(article)
                logicResult.data = article
            }
        }
        return logicResult
    }

    /**
     * The message comes from ExceptionHandle.handleException and the code from
     * ExceptionHandle.errorCode, with data left unset.
     */
    private fun handleArticleError(logicResult: LogicResult<Article>, throwable: Throwable): LogicResult<Article> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }
}
