/*
 * Requests a refund of a Douyin order and, when the server accepts it, removes the related space
 * and its members from local storage. refund() runs the request on the io scheduler and turns
 * either the WebResult or the throwable into one LogicResult<Boolean>. It then posts that result
 * on the main thread into a ResultSubject, which callers read through refundResult.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.DouyinPayApi
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object RefundRepository {
    private val douyinPayApi = DouyinPayApi.instance

    private val refundLiveData = ResultSubject<LogicResult<Boolean>>()
    val refundResult: Observable<LogicResult<Boolean>>
        get() = refundLiveData.observe()

    private fun postRefundResult(value: LogicResult<Boolean>) {
        refundLiveData.post(value)
    }

    private fun requestRefund(id: String, spaceId: Long, reason: String): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        // A token is sent only when AppState.enabled is false.
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // Only id and reason go to the server; spaceId is used locally after a successful refund.
        return douyinPayApi.refundDouyinOrder(id, reason, token)
                .map { webResult ->
                    onRefundSuccess(logicResult, spaceId, webResult)
                }
                .onErrorReturn { throwable ->
                    onRefundError(logicResult, throwable)
                }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Success needs both code 0 and non-null data; then data becomes true and the local cleanup
     * runs inside the map step, before the result moves to the main thread. Members are deleted
     * before the space itself.
     */
    private fun onRefundSuccess(logicResult: LogicResult<Boolean>, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null) {
            logicResult.data = true
            SpaceMemberRepository.deleteMembersOfSpace(spaceId)
            SpaceRepository.deleteSpace(spaceId)
        }
        return logicResult
    }

    /**
     * data is not set here, so a failure never carries true.
     */
    private fun onRefundError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * The outcome reaches subscribers only through refundResult; onErrorReturn upstream ensures
     * this Consumer-only subscribe also receives failures as results.
     */
    fun refund(id: String, spaceId: Long, reason: String) {
        requestRefund(id, spaceId, reason)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LogicResult<Boolean>> { result ->
                    postRefundResult(result)
                })
    }
}
