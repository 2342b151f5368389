/*
 * Collects search results for the search screens. On construction it subscribes to nine
 * SearchService streams, moves each emission to the Android main thread and reposts it into its
 * own ResultSubject, which the UI observes through the matching get…Results function. Requests go
 * the other way, straight to SearchService or SpaceService. The current user's id is read once
 * from the local database for keyword history, and the keyword property supplies the query for
 * search. clear() drops the service subscriptions when the screen ends.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SearchAnswer
import com.torlevia.spacin.services.SearchArticle
import com.torlevia.spacin.services.SearchComment
import com.torlevia.spacin.services.SearchInner
import com.torlevia.spacin.services.SearchQuestion
import com.torlevia.spacin.services.SearchService
import com.torlevia.spacin.services.SearchSpace
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SearchViewModel {

    companion object


    /**
     * Page counters per result type; nothing in this class reads or changes them, so callers
     * advance and reset them themselves.
     */
    var spacePage = 0
    var innerPage: Int = 0
    var goodsPage: Int = 0
    var articlePage: Int = 0
    var commentPage: Int = 0
    var questionPage: Int = 0
    var answerPage: Int = 0
    /**
     * Starts at 0L and is replaced only by a non-null id from the database, so it never holds null
     * and the !! uses below do not throw; with no stored user, keyword records use 0.
     */
    private var userId: Long? = 0L

    /**
     * Each subject is private and fed only from the matching service subscription in init; the UI
     * reaches it only through its observe() getter.
     */
    private val spaceResults: ResultSubject<FrontResult<List<SearchSpace>>> = ResultSubject()

    private val innerResults: ResultSubject<FrontResult<List<SearchInner>>> = ResultSubject()
    private val goodsResults: ResultSubject<FrontResult<List<Goods>>> = ResultSubject()
    private val articleResults: ResultSubject<FrontResult<List<SearchArticle>>> =
        ResultSubject()
    private val commentResults: ResultSubject<FrontResult<List<SearchComment>>> =
        ResultSubject()
    private val questionResults: ResultSubject<FrontResult<List<SearchQuestion>>> =
        ResultSubject()
    private val answerResults: ResultSubject<FrontResult<List<SearchAnswer>>> =
        ResultSubject()
    /**
     * Unlike the other results, user results arrive as a bare list with no FrontResult wrapper.
     */
    private val userResults: ResultSubject<List<SpaceMemberData>> = ResultSubject()


    private val suggestResults: ResultSubject<FrontResult<List<String>>> = ResultSubject()
    private val disposables = CompositeDisposable()

    /**
     * Query used by search(), which takes no keyword argument, so callers set this before
     * searching.
     */
    var keyword = ""

    /**
     * These helpers are called from subscriptions that already observe on the main thread, so
     * every post happens there.
     */
    private fun postSpaceResult(result: FrontResult<List<SearchSpace>>) {
        spaceResults.post(result)
    }


    private fun postInnerResult(result: FrontResult<List<SearchInner>>) {
        innerResults.post(result)
    }


    private fun postGoodsResult(result: FrontResult<List<Goods>>) {
        goodsResults.post(result)
    }

    private fun postArticleResult(result: FrontResult<List<SearchArticle>>) {
        articleResults.post(result)
    }

    private fun postCommentResult(result: FrontResult<List<SearchComment>>) {
        commentResults.post(result)
    }

    private fun postQuestionResult(result: FrontResult<List<SearchQuestion>>) {
        questionResults.post(result)
    }

    private fun postAnswerResult(result: FrontResult<List<SearchAnswer>>) {
        answerResults.post(result)
    }

    private fun postSuggestResult(result: FrontResult<List<String>>) {
        suggestResults.post(result)
    }

    private fun postUserResult(list: List<SpaceMemberData>) {
        userResults.post(list)
    }

    fun getSpaceResults() = spaceResults.observe()

    fun getInnerResults() = innerResults.observe()
    fun getGoodsResults() = goodsResults.observe()
    fun getArticleResults() = articleResults.observe()

    fun getCommentResults() = commentResults.observe()

    fun getQuestionResults() = questionResults.observe()

    fun getAnswerResults() = answerResults.observe()

    fun getSuggestResults() = suggestResults.observe()

    fun getUserResults() = userResults.observe()


    private val recordClearedSignal = ResultSubject<Boolean>()

    /**
     * Reading the user first sets userId before any keyword record call can reach this instance.
     */
    init {
        val self = MeService.getSelfFromDb()
        if (self?.userId != null) {
            userId = self.userId
        }
        // observeOn moves each service emission to the main thread before it is reposted; every
        // Disposable goes into disposables so clear() can stop them all together.
        disposables.add(SearchService.getSearchSpaceResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postSpaceResult(it)
        })

        disposables.add(SearchService.getSearchInnerResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postInnerResult(it)
        })

        disposables.add(SearchService.getSearchGoodsResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postGoodsResult(it)
        })

        disposables.add(SearchService.getSearchArticleResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postArticleResult(it)
        })

        disposables.add(SearchService.getSearchCommentResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postCommentResult(it)
        })

        disposables.add(SearchService.getSearchQuestionResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postQuestionResult(it)
        })
        disposables.add(SearchService.getSearchAnswerResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postAnswerResult(it)
        })
        disposables.add(SearchService.getSearchUserResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postUserResult(it)
        })
        disposables.add(SearchService.getSearchSuggestObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            postSuggestResult(it)
        })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        // CompositeDisposable.clear disposes the subscriptions but keeps the container usable;
        // init does not run again, so afterwards the subjects receive no more service results.
        disposables.clear()
    }

    fun searchAddedSpaces(keyword: String) = SearchService.getSearchAddedSpaces(keyword)

    /**
     * Uses the id captured in init, or 0 when no user was stored.
     */
    fun getKeywordRecords() = SearchService.getKeywordRecord(userId!!)

    fun requestSearchSuggest(value: String) = SearchService.getSearchSuggest(value)

    /**
     * status and level pass through as given, null when omitted.
     */
    fun search(type: Int, status: Int? = null, level: Long? = null) =
        SearchService.getSearchResult(keyword, type, status, level)

    fun loadSpaceData(spaceId: Long) = SpaceService.getSpaceDataByIdFromDb(spaceId)

    fun addKeywordRecord(keyword: String) =
        SearchService.addKeywordRecord(keyword, userId!!)

    /**
     * Posts no cleared signal itself; callers that want listeners told call notifyRecordCleared
     * separately.
     */
    fun deleteKeywordRecord(keyword: String, deleteAll: Boolean) =
        SearchService.deleteKeywordRecord(keyword, deleteAll)

    /**
     * Always posts true, so the value carries nothing beyond the fact that records were cleared.
     */
    fun notifyRecordCleared() {
        recordClearedSignal.post(true)
    }

    fun getRecordClearedSignal() = recordClearedSignal.observe()
}
