/*
 * Forwards payment record and refund reason requests to their repositories. In init, it maps the
 * repositories' result streams into FrontResult values posted on two buses. Both streams are
 * observed on the Android main thread; code 0 becomes a success result and any other code goes
 * through generateError. Callers start a load with getMineRecord or getRefundReason and read the
 * answer from the matching observable.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.PaymentRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Service facade for payment operations.
 * Delegates to PaymentRepository and GlobalRepository for data operations.
 */
object PaymentService {

    private val getMineRecordBus = ResultSubject<FrontResult<PaymentData>>()
    private val getRefundReasonBus = ResultSubject<FrontResult<List<ReasonData>>>()

    fun getMineRecord(userId: Long) {
        PaymentRepository.loadMineRecord(userId)
    }

    /**
     * Goes through AppRepository, not PaymentRepository; the answer arrives on
     * getRefundReasonObservable.
     */
    fun getRefundReason() {
        AppRepository.loadRefundReasons()
    }

    /**
     * Runs on first access to the object, so both subscriptions exist before either load method
     * body runs. The returned Disposables are not kept.
     */
    init {
        PaymentRepository.getMineRecord()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<PaymentData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // A success with null data still posts code 0, with data left unset.
                    if (logicResult.data != null) {
                        frontResult.data = logicResult.data!!.dataTransform()
                    }
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getMineRecordBus.post(frontResult)
            }

        AppRepository.getRefundReasons()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<List<ReasonData>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    if (logicResult.data != null) {
                        val reasonDataList: MutableList<ReasonData> = ArrayList()
                        // Each reason starts unselected and records its position in the received
                        // list. For example, the third reason gets index 2, whatever its sort
                        // value.
                        for (i in logicResult.data!!.indices) {
                            val introduction = logicResult.data!![i]
                            reasonDataList.add(
                                ReasonData(
                                    introduction.reasonId!!,
                                    introduction.reasonEn!!,
                                    introduction.reasonCn!!,
                                    introduction.sort!!,
                                    false,
                                    i,
                                )
                            )
                        }
                        frontResult.data = reasonDataList
                    }
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getRefundReasonBus.post(frontResult)
            }
    }

    fun getMineRecordObservable(): Observable<FrontResult<PaymentData>> = getMineRecordBus.observe()

    fun getRefundReasonObservable(): Observable<FrontResult<List<ReasonData>>> =
        getRefundReasonBus.observe()
}
