/*
 * Loads one Payment for a space and posts each outcome, success or failure, to a ResultSubject
 * read through getMineRecord. The request runs on io, and posting happens on the main thread.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.SpaceApi
import com.torlevia.spacin.bean.Payment
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parsePayment
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The user's own payment record for a space (GET v2/space/payment?spaceId=), published to
 * getMineRecord() on the main thread. A reply without data leaves the result's data null.
 */
object PaymentRepository {
    private val spaceApi = SpaceApi.create()
    private val mineRecordSubject = ResultSubject<LogicResult<Payment>>()

    fun getMineRecord(): Observable<LogicResult<Payment>> = mineRecordSubject.observe()

    fun loadMineRecord(spaceId: Long) {
        // A new LogicResult per call, shared by map and onErrorReturn, so each call emits its own
        // object.
        val result = LogicResult<Payment>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        spaceApi.getSpacePayment(spaceId, token)
            .map { webResult: WebResult ->
                result.code = webResult.code
                result.msg = webResult.message
                val data = webResult.data
                // Data stays null for a non-zero code, missing data or JSON null.
                if (result.code == 0 && data != null && !data.isJsonNull) result.data = parsePayment(data)
                result
            }
            .onErrorReturn {
                result.msg = ExceptionHandle.handleException(it)
                result.code = ExceptionHandle.errorCode
                result
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mineRecordSubject.post(it) }
    }
}
