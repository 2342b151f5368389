/*
 * Sends refund requests to the refund repository and republishes the results on a bus that posts
 * on the main thread. refund only issues the request, and the outcome later reaches subscribers of
 * refundObservable as a FrontResult of Boolean.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.RefundRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

object DouyinPayService {
    private val refundBus = ResultSubject<FrontResult<Boolean>>()

    /**
     * Calling refund first touches the object, so this subscription exists before the first
     * request is sent.
     */
    init {
        RefundRepository.refundResult
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                refundBus.post(result = result)
            }
    }

    fun refund(id: String, amount: Long, reason: String) {
        RefundRepository.refund(id, amount, reason)
    }

    fun refundObservable() = refundBus.observe()
}
