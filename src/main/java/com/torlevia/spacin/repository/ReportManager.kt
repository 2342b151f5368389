/*
 * Sends feedback, complaints and complaint-reason requests through CommonApi and publishes each
 * outcome to its own ResultSubject, which callers watch through the three Observable properties.
 * Each public method builds a request, runs it on the IO scheduler and posts the result on the
 * Android main thread. The builders turn every server response or failure into a LogicResult, so
 * subscribers get errors as ordinary values. When AppState.enabled is false, the builders attach
 * ApiPath.authorization.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CommonApi
import com.torlevia.spacin.bean.Reason
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseReason
import com.torlevia.spacin.services.AccuseData
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReportManager {
    private val commonApi = CommonApi.instance
    /**
     * Kept so the completion callback in submitFeedback can dispose the subscription it belongs
     * to.
     */
    private var feedbackDisposable : Disposable? = null
    private var reasonsDisposable : Disposable? = null
    /**
     * Each subject receives results of one request kind only, so feedback, complaint and reason
     * results never mix.
     */
    private val feedbackResult = ResultSubject<LogicResult<Boolean>>()
    private val accuseResult = ResultSubject<LogicResult<Boolean>>()
    private val reasonsResult = ResultSubject<LogicResult<List<Reason>>>()


    val feedBackResultOb: Observable<LogicResult<Boolean>>
        get() = feedbackResult.observe()

    val accuseResultOb: Observable<LogicResult<Boolean>>
        get() = accuseResult.observe()

    val reasonsOb: Observable<LogicResult<List<Reason>>>
        get() = reasonsResult.observe()

    /**
     * 提交反馈
     */
    fun submitFeedback(content: String) {
        // Network work runs on Schedulers.io() while post runs on the main thread; failures
        // already arrive as values through onErrorReturn upstream.
        feedbackDisposable = buildFeedbackRequest(content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                feedbackResult.post(it)
            }, {}, {
                feedbackDisposable?.dispose()
            })

    }

    private fun buildFeedbackRequest(content: String): Flowable<LogicResult<Boolean>> {
        // One LogicResult per built request, filled in either by map or by onErrorReturn and then
        // emitted.
        val logicResult = LogicResult<Boolean>()
        // True AppState.enabled sends a null authorization; otherwise ApiPath.authorization is
        // passed.
        val authorization =
            if (AppState.enabled)  null else ApiPath.authorization
        // toFlowable with BUFFER keeps every emitted item.
        return commonApi.submitFeedback(content,authorization).map {
            Logger.d("webResult:$it")
            logicResult.code = it.code
            logicResult.msg = it.message
            // Only code 0 sets data to true; a response with code 401 copies code and message but
            // leaves data untouched.
            if (logicResult.code == 0) {
                logicResult.data = true
            }
            logicResult
        }.onErrorReturn { throwable ->
            logicResult.msg = ExceptionHandle.handleException(throwable)
            logicResult.code = ExceptionHandle.errorCode
            logicResult
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun submitAccuse(accuseData: AccuseData) {
        // Runs on the same schedulers as submitFeedback and posts each result to accuseResult.
        buildAccuseRequest(accuseData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            accuseResult.post(it)
        }
    }

    /**
     * Same mapping as buildFeedbackRequest, applied to the complaint call.
     */
    private fun buildAccuseRequest(accuseData: AccuseData): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val authorization = if (AppState.enabled)  null else ApiPath.authorization
        return commonApi.submitComplaint(accuseData,authorization).map {
            Logger.d("webResult:$it")
            logicResult.code = it.code
            logicResult.msg = it.message
            if (logicResult.code == 0) {
                logicResult.data = true
            }
            logicResult
        }.onErrorReturn { throwable ->
            logicResult.msg = ExceptionHandle.handleException(throwable)
            logicResult.code = ExceptionHandle.errorCode
            logicResult
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun loadReasons() {
        reasonsDisposable = buildReasonsRequest().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                reasonsResult.post(it)
            }, {}, {
                reasonsDisposable?.dispose()
            })

    }

    /**
     * Same code, message and error mapping as the other builders, but data becomes a list of
     * parsed reasons.
     */
    private fun buildReasonsRequest(): Flowable<LogicResult<List<Reason>>> {
        val logicResult = LogicResult<List<Reason>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        return commonApi.getComplaintReasons(authorization).map {
            Logger.d("webResult:$it")
            logicResult.code = it.code
            logicResult.msg = it.message
            if (logicResult.code == 0) {
                val resultModel = ArrayList<Reason>()
                // On code 0 the data is read as a JSON array and each element goes through
                // parseReason in server order, so a three-element array yields three Reasons.
                it.data!!.asJsonArray.forEach { accuseReasonJson ->
                    resultModel.add(parseReason(accuseReasonJson))
                }
                logicResult.data = resultModel
            }
            logicResult
        }.onErrorReturn { throwable ->
            logicResult.msg = ExceptionHandle.handleException(throwable)
            logicResult.code = ExceptionHandle.errorCode
            logicResult
        }.toFlowable(BackpressureStrategy.BUFFER)
    }
}
