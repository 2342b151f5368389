/*
 * Holds the result stream for a payment record screen: from construction it subscribes to
 * PaymentService's record results on the main thread and reposts each one into its own
 * resultSubject, which callers read through getResultObservable. fetchMineRecord only starts a
 * request, and its answer comes back through that subscription. currentPayment is separate state
 * set and read by the caller, and clear ends the subscription.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.PaymentService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class PaymentRecordViewModel {

    private val resultSubject = ResultSubject<FrontResult<PaymentData>>()

    private var currentPayment: PaymentData? = null

    private val disposables = CompositeDisposable()

    init {
        // Subscribing in init means results posted before any caller observes still reach
        // resultSubject, always on the main thread.
        disposables.add(PaymentService.getMineRecordObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onMineRecordResult(this, it) })
    }

    /**
     * Disposes the subscription to PaymentService. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun setCurrentPayment(paymentData: PaymentData?) {
        currentPayment = paymentData
    }

    fun getCurrentPayment(): PaymentData? {
        return currentPayment
    }

    private fun onMineRecordResult(viewModel: PaymentRecordViewModel, result: FrontResult<PaymentData>) {
        viewModel.resultSubject.post(result)
    }


    fun getResultObservable(): Observable<FrontResult<PaymentData>> {
        return resultSubject.observe()
    }

    /**
     * Returns nothing; the outcome arrives through the subscription made in init.
     */
    fun fetchMineRecord(id: Long) {
        PaymentService.getMineRecord(id)
    }
}
