/*
 * Converts article results from ArticleRepository into FrontResult objects and republishes them on
 * a bus. Callers subscribe through getArticleObservable, then call getArticleById, which only
 * starts the load; the outcome arrives later through the subscription made in init, on the main
 * thread.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.ArticleRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 文章相关
 */
object ArticleService {

    private val getArticleBus : ResultSubject<FrontResult<ArticleData>> = ResultSubject()

    init {
        ArticleRepository.observeArticle().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                val frontResult = FrontResult<ArticleData>()
                Logger.d("logicResult: ${result.code} --> ${result.msg} ")
                // Only code 0 counts as success; if data is null, code is still 0 but
                // frontResult.data is left unset.
                if (result.code == 0) {
                    result.data?.let { frontResult.data = it.dataTransform() }
                    frontResult.code = 0
                } else {
                    frontResult.generateError(result.code)
                }
                getArticleBus.post(frontResult)
            }
    }

    /**
     * 获取文章
     * @param id 文章id
     */
    fun getArticleById(id: Long) {
        // Returns nothing; the loaded article reaches getArticleObservable subscribers
        // asynchronously.
        ArticleRepository.loadArticle(id)
    }

    fun getArticleObservable() : Observable<FrontResult<ArticleData>> {
        return getArticleBus.observe()
    }

}
