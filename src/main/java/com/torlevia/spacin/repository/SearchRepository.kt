/*
 * Runs keyword searches for the search screens and publishes each outcome on a per-type
 * ResultSubject that callers watch through the matching get...Cache observable. searchByType picks
 * a request by type code, runs it on the RxJava io scheduler, switches to the Android main thread
 * and posts the result to that type's subject. Member search (type 6) instead reads the local
 * space-member store synchronously and posts at once. Each remote request copies the server's code
 * and message into a fresh LogicResult and converts the JSON data array with the matching parse
 * method; any thrown error becomes a failed LogicResult through ExceptionHandle, so subscribers
 * get results rather than errors. Keyword history is written, read and cleared through
 * KeywordRecordDao.
 */
package com.torlevia.spacin.repository

import com.google.gson.Gson
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.SearchApi
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.KeywordRecord
import com.torlevia.spacin.bean.SpaceMember
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.database.KeywordRecordDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.SearchAnswer
import com.torlevia.spacin.services.SearchArticle
import com.torlevia.spacin.services.SearchComment
import com.torlevia.spacin.services.SearchInner
import com.torlevia.spacin.services.SearchQuestion
import com.torlevia.spacin.services.SearchService
import com.torlevia.spacin.services.SearchSpace
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.trimSpaces

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Date

object SearchRepository {
    /**
     * One API client is built when the object is first used and shared by every remote search
     * below.
     */
    private val searchApi = SearchApi.create()

    /**
     * Each subject carries results of one search type from the request chains to whoever observes
     * it through the matching get...Cache method; a search posts only to its own subject, so a
     * screen must observe the subject of the type it requests.
     */
    private val spaceSubject =
        ResultSubject<LogicResult<List<SearchSpace>>>()
    private val tweetSubject =
        ResultSubject<LogicResult<List<SearchInner>>>()
    private val goodsSubject =
        ResultSubject<LogicResult<List<Goods>>>()
    private val articleSubject =
        ResultSubject<LogicResult<List<SearchArticle>>>()
    private val commentSubject =
        ResultSubject<LogicResult<List<SearchComment>>>()
    private val questionSubject =
        ResultSubject<LogicResult<List<SearchQuestion>>>()
    private val answerSubject =
        ResultSubject<LogicResult<List<SearchAnswer>>>()
    /**
     * Unlike the other subjects, this one carries a bare member list with no code or message,
     * matching the plain list that searchMembers returns from the local store.
     */
    private val memberSubject =
        ResultSubject<List<SpaceMember>>()
    private val suggestSubject =
        ResultSubject<LogicResult<List<String>>>()

    /**
     * 查询空间结果
     */
    fun getSpaceCache(): Observable<LogicResult<List<SearchSpace>>> {
        // Returns the subject's observable only; nothing is requested here, and results arrive
        // after searchByType with type 0 posts them.
        return spaceSubject.observe()
    }

    /**
     * 查询空间结果
     */
    private fun postSpaceResult(it: LogicResult<List<SearchSpace>>) {
        spaceSubject.post(it)
    }

    /**
     * 推文结果
     */
    fun getTweetCache(): Observable<LogicResult<List<SearchInner>>> {
        return tweetSubject.observe()
    }

    /**
     * 查询商品结果
     */
    fun getGoodsCache(): Observable<LogicResult<List<Goods>>> {
        // Fed by searchByType with type 7; calling searchGoods directly does not post here.
        return goodsSubject.observe()
    }

    /**
     * 查询商品结果
     */
    private fun postGoodsResult(it: LogicResult<List<Goods>>) {
        goodsSubject.post(it)
    }

    /**
     * 查询推文结果
     */
    private fun postTweetResult(it: LogicResult<List<SearchInner>>) {
        tweetSubject.post(it)
    }

    /**
     * 查询文章结果
     */
    fun getArticleCache(): Observable<LogicResult<List<SearchArticle>>> {
        return articleSubject.observe()
    }

    /**
     * 查询文章结果
     */
    private fun postArticleResult(it: LogicResult<List<SearchArticle>>) {
        articleSubject.post(it)
    }

    /**
     * 查询评论结果
     */
    fun getCommentCache(): Observable<LogicResult<List<SearchComment>>> {
        return commentSubject.observe()
    }

    /**
     * 查询评论结果
     */
    private fun postCommentResult(it: LogicResult<List<SearchComment>>) {
        commentSubject.post(it)
    }

    /**
     * 查询问题结果
     */
    fun getQuestionCache(): Observable<LogicResult<List<SearchQuestion>>> {
        return questionSubject.observe()
    }

    /**
     * 查询问题结果
     */
    private fun postQuestionResult(it: LogicResult<List<SearchQuestion>>) {
        questionSubject.post(it)
    }

    /**
     * 查询回答结果
     */
    fun getAnswerCache(): Observable<LogicResult<List<SearchAnswer>>> {
        return answerSubject.observe()
    }

    /**
     * 查询回答结果
     */
    private fun postAnswerResult(it: LogicResult<List<SearchAnswer>>) {
        answerSubject.post(it)
    }

    /**
     * 查询成员结果
     */
    fun getMemberCache(): Observable<List<SpaceMember>> {
        // Receives members posted by searchByType with type 6 from the thread that called it,
        // without the io and main-thread hop that the remote searches use.
        return memberSubject.observe()
    }

    /**
     * 建议词
     */
    fun getSuggestCache(): Observable<LogicResult<List<String>>> {
        // Fed only by requestSuggest.
        return suggestSubject.observe()
    }

    /**
     * 建议词
     */
    private fun postSuggestResult(it: LogicResult<List<String>>) {
        suggestSubject.post(it)
    }

    /**
     * Fires one suggestion request and posts its result to the suggest subject on the main thread;
     * request and parse errors are already turned into a LogicResult upstream, so subscribe passes
     * only an onNext handler.
     */
    fun requestSuggest(keyword: String) {
        searchSuggest(keyword)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                postSuggestResult(it)
            }
    }

    /**
     * 按类型搜索，type: 0空间 1文章 2推文 3评论 4问题 5回答 6成员 7商品
     */
    fun searchByType(keyword: String, type: Int, page: Int?, lastIndex: Long?) {
        // A type outside 0 to 7 matches no branch, so nothing is requested and no subject receives
        // a post. page is forced non-null with !! for every remote type, so a null page throws
        // NullPointerException on the caller's thread before any request starts.
        when (type) {
            0 -> {
                // Space search sends only keyword and page; lastIndex is not passed for this type.
                searchSpace(keyword, page!!)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postSpaceResult(it)
                    }
            }
            1 -> {
                // For the paged types, lastIndex is forwarded as the request's lastId and may be
                // null.
                searchArticle(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postArticleResult(it)
                    }
            }
            2 -> {
                searchTweet(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postTweetResult(it)
                    }
            }
            3 -> {
                searchComment(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postCommentResult(it)
                    }
            }
            4 -> {
                searchQuestion(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postQuestionResult(it)
                    }
            }
            5 -> {
                searchAnswer(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postAnswerResult(it)
                    }
            }
            6 -> {
                // For members, lastIndex is used as the space id and must be non-null; the lookup
                // runs on the calling thread and its list is posted directly.
                val members = searchMembers(keyword, lastIndex!!)
                memberSubject.post(members)
            }
            7 -> {
                // Goods go through parseGoodsResult, which drops items it cannot parse instead of
                // failing the whole page.
                searchGoods(keyword, page!!, lastIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postGoodsResult(it)
                    }
            }
        }
    }

    /**
     * 查询成员
     */
    fun searchMembers(keyword: String, spaceId: Long): List<SpaceMember> {
        // Passes keyword and spaceId unchanged to the local space-member store and posts nothing
        // itself.
        return SpaceMemberRepository.searchSpaceMembers(keyword, spaceId)
    }



    fun saveKeyword(keyword: String, userId: Long) {
        val record = KeywordRecord()
        // The keyword is stored after trimSpaces and stamped with the current time, so the saved
        // text can differ from what the caller passed.
        record.keyword = keyword.trimSpaces()
        record.date = Date()
        record.userId = userId
        KeywordRecordDao.saveKeywordRecord(record)
    }

    /**
     * 查询最近8次搜索记录
     */
    fun getRecentKeywords(userId: Long): List<String> {
        // Records come back in the DAO's order, and only the first eight of that order are kept.
        val records = KeywordRecordDao.getKeywordRecords(userId)
        val keys = mutableListOf<String>()
        // return@forEachIndexed only skips the current element, so the loop still visits every
        // record but adds none past index 7: with 12 records keys holds indexes 0 to 7, with 3
        // records all 3, and an empty list gives an empty result.
        records.forEachIndexed { index, it ->
            if (index > 7) return@forEachIndexed
            keys.add(it.keyword)
        }
        return keys
    }

    fun clearKeywordHistory(keyword: String, post: Boolean) {
        // Nothing is removed unless post is true; when it is, deleteKeywordRecords runs with no
        // arguments.
        if (post) {
            //清空历史搜索记录
            KeywordRecordDao.deleteKeywordRecords()
        }
    }

    /**
     * Searches spaces already stored on the device, synchronously and without posting to any
     * subject. Spaces whose wxminiFlag is true are skipped; the rest become the same SearchSpace
     * type that remote space search returns.
     */
    fun searchSpaces(keyword: String): List<SearchSpace> {
        val list = mutableListOf<SearchSpace>()
        val localSpaces = SpaceRepository.searchSpaces(keyword)
        localSpaces.forEach {
            if (!it.wxminiFlag) {
                list.add(SearchService.parseSearchSpace(it))
            }
        }
        return list
    }

    private fun searchSuggest(keyword: String): Flowable<LogicResult<List<String>>> {
        // One LogicResult is created per call and filled in place by the map step or the error
        // step, whichever runs.
        val logicResult = LogicResult<List<String>>()
        // The authorization header is omitted whenever AppState.enabled is true. Otherwise
        // requests carry ApiPath.authorization. The same rule is repeated in every remote
        // search below.
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // An exception inside map, such as the !! on a missing data field or a non-string array
        // element, becomes an onError that onErrorReturn turns into a failed result. The stream
        // therefore emits a LogicResult instead of an error, and BUFFER queues items if the
        // subscriber falls behind.
        return searchApi.suggestKeywords(keyword, token)
            .map {
                parseSuggestResult(logicResult, keyword, it)
                logicResult
            }
            .onErrorReturn {
                handleSuggestError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun parseSuggestResult(
        logicResult: LogicResult<List<String>>,
        keyword: String,
        webResult: WebResult
    ): LogicResult<List<String>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // Only code 0 fills data; for any other code the server's code and message are copied and
        // data is left as the new LogicResult had it.
        if (logicResult.code == 0) {
            val list = mutableListOf<String>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    list.add(it.asString)
                }
            }
            // The typed keyword is appended when the server did not return it exactly: for "cat"
            // and data ["cat food","cats"] the list becomes ["cat food","cats","cat"], data
            // ["cat"] stays as is, and JSON null data yields just ["cat"].
            if (!list.contains(keyword)) {
                list.add(keyword!!)
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询动态搜索
     */
    private fun searchTweet(
        keyword: String,
        page: Int,
        lastId: Long?
    ): Flowable<LogicResult<List<SearchInner>>> {
        val logicResult = LogicResult<List<SearchInner>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // lastId is forwarded to the API as given, null included, and the response is mapped into
        // SearchInner items.
        return searchApi.searchTweets(keyword, page, lastId, token)
            .map {
                parseTweetResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleTweetError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询问题
     */
    private fun searchQuestion(
        keyword: String,
        page: Int,
        lastId: Long?
    ): Flowable<LogicResult<List<SearchQuestion>>> {
        val logicResult = LogicResult<List<SearchQuestion>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Same request pattern as searchTweet against the questions endpoint, with the
        // question-specific parse and error handlers.
        return searchApi.searchQuestions(keyword, page, lastId, token)
            .map {
                parseQuestionResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleQuestionError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询评论
     */
    private fun searchComment(
        keyword: String,
        page: Int,
        lastId: Long?
    ): Flowable<LogicResult<List<SearchComment>>> {
        val logicResult = LogicResult<List<SearchComment>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Same pattern again for comments; each call gets its own LogicResult, so concurrent
        // searches never share one.
        return searchApi.searchComments(keyword, page, lastId, token)
            .map {
                parseCommentResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleCommentError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询回答
     */
    private fun searchAnswer(
        keyword: String,
        page: Int,
        lastId: Long?
    ): Flowable<LogicResult<List<SearchAnswer>>> {
        val logicResult = LogicResult<List<SearchAnswer>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Same pattern for answers; errors are filled by handleAnswerError.
        return searchApi.searchAnswers(keyword, page, lastId, token)
            .map {
                parseAnswerResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleAnswerError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询文章
     */
    private fun searchArticle(
        keyword: String,
        page: Int,
        lastId: Long?
    ): Flowable<LogicResult<List<SearchArticle>>> {
        val logicResult = LogicResult<List<SearchArticle>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Same pattern for articles; the result reaches articleSubject only through searchByType
        // with type 1.
        return searchApi.searchArticles(keyword, page, lastId, token)
            .map {
                parseArticleResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleArticleError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询空间
     */
    private fun searchSpace(
        keyword: String,
        page: Int
    ): Flowable<LogicResult<List<SearchSpace>>> {
        val logicResult = LogicResult<List<SearchSpace>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Space search has no lastId, so paging relies on page alone.
        return searchApi.searchSpaces(keyword, page, token)
            .map {
                parseSpaceResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleSpaceError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 查询商品
     */
    fun searchGoods(keyword: String, page: Int, lastId: Long?): Flowable<LogicResult<List<Goods>>> {
        val logicResult = LogicResult<List<Goods>>()
        val token = if (AppState.enabled) {
            null
        } else {
            ApiPath.authorization
        }
        // Public, unlike the other remote searches, and it applies no schedulers itself: a direct
        // caller must choose subscribeOn and observeOn, and only calls through searchByType reach
        // goodsSubject.
        return searchApi.searchProducts(keyword, page, lastId, token)
            .map {
                parseGoodsResult(logicResult, it)
                logicResult
            }
            .onErrorReturn {
                handleGoodsError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }


    /**
     * 查询空间结果
     */
    private fun parseSpaceResult(
        logicResult: LogicResult<List<SearchSpace>>,
        webResult: WebResult
    ): LogicResult<List<SearchSpace>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchSpace>()
            // data!! throws when the field is absent, while a present JSON null only leaves the
            // list empty: for code 0 with null data the result carries an empty list.
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val article = SearchService.parseSearchSpace(it)
                    // Each element must convert to a non-null value; one null throws, and the
                    // caller's onErrorReturn then fails the whole page rather than skipping the
                    // item.
                    list.add(article!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询文章结果
     */
    private fun parseArticleResult(
        logicResult: LogicResult<List<SearchArticle>>,
        webResult: WebResult
    ): LogicResult<List<SearchArticle>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchArticle>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val article = SearchService.parseSearchArticle(it)
                    // Same all-or-nothing rule as parseSpaceResult: a null from parseSearchArticle
                    // fails the whole page.
                    list.add(article!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询问题结果
     */
    private fun parseQuestionResult(
        logicResult: LogicResult<List<SearchQuestion>>,
        webResult: WebResult
    ): LogicResult<List<SearchQuestion>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchQuestion>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val tweet = SearchService.parseSearchQuestion(it)
                    // A null from parseSearchQuestion for any element fails the whole page through
                    // the caller's error step.
                    list.add(tweet!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询推文结果
     */
    private fun parseTweetResult(
        logicResult: LogicResult<List<SearchInner>>,
        webResult: WebResult
    ): LogicResult<List<SearchInner>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchInner>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val tweet = SearchService.parseSearchInner(it)
                    // Same rule for tweets: one element that converts to null discards every
                    // SearchInner in the response.
                    list.add(tweet!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询商品结果
     */
    private fun parseGoodsResult(
        logicResult: LogicResult<List<Goods>>,
        webResult: WebResult
    ): LogicResult<List<Goods>> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<Goods>()
            // Unlike the other parsers, nothing is logged. Each element
            // is parsed in its own try, so a malformed item is dropped and the rest still load.
            // The resulting list can be shorter than the server's.
            if (!webResult.data!!.isJsonNull) {
                // The !! on data sits outside the per-item try, so a code 0 response without a
                // data field still fails the whole result through the caller's onErrorReturn.
                webResult.data!!.asJsonArray.forEach {
                    try {
                        // Gson first builds a Goods from the element by reflection, then the same
                        // element, read as a JsonObject, is handed to parseGoodsData on that
                        // instance; asJsonObject throws for a non-object element, which the catch
                        // treats like any other bad item.
                        val goods = Gson().fromJson(it, Goods::class.java)
                        val dataObj = it.asJsonObject
                        goods.parseGoodsData(dataObj)
                        list.add(goods!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询评论结果
     */
    private fun parseCommentResult(
        logicResult: LogicResult<List<SearchComment>>,
        webResult: WebResult
    ): LogicResult<List<SearchComment>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchComment>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val comment = SearchService.parseSearchComment(it)
                    // A null from parseSearchComment throws here and fails the whole comment page.
                    list.add(comment!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询回答结果
     */
    private fun parseAnswerResult(
        logicResult: LogicResult<List<SearchAnswer>>,
        webResult: WebResult
    ): LogicResult<List<SearchAnswer>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = mutableListOf<SearchAnswer>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach {
                    val answer = SearchService.parseSearchAnswer(it)
                    // A null from parseSearchAnswer throws here and fails the whole answer page.
                    list.add(answer!!)

                }
            }
            logicResult.data = list
        }
        return logicResult
    }

    /**
     * 查询空间结果失败
     */
    private fun <T> handleSpaceError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // The message comes from handleException and the code is then read from
        // ExceptionHandle.errorCode. If parsing failed after code and msg were copied from the
        // server, these lines overwrite them, so code 0 never reaches subscribers with data
        // missing; data is not touched, so subscribers should branch on code.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询文章结果失败
     */
    private fun <T> handleArticleError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Same body as handleSpaceError; the generic T lets it fill a LogicResult of any payload
        // type.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询问题结果失败
     */
    private fun <T> handleQuestionError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Same body as handleSpaceError, used only by searchQuestion.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询推文结果失败
     */
    private fun <T> handleTweetError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Used only by searchTweet; a failed tweet search reaches tweetSubject with the
        // ExceptionHandle message and code.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询商品结果失败
     */
    private fun <T> handleGoodsError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Used only by searchGoods, so it also covers the data!! failure outside the per-item try
        // in parseGoodsResult.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询评论结果失败
     */
    private fun <T> handleCommentError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Used only by searchComment; it fills the same LogicResult the map step would have
        // filled.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询回答结果失败
     */
    private fun <T> handleAnswerError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Used only by searchAnswer, with the same code-then-message behavior as the other
        // handlers.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 查询建议词结果失败
     */
    private fun <T> handleSuggestError(
        logicResult: LogicResult<T>,
        throwable: Throwable
    ): LogicResult<T> {
        // Used by searchSuggest, so a suggestion failure reaches suggestSubject with the
        // ExceptionHandle message and code and no list.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }


}
