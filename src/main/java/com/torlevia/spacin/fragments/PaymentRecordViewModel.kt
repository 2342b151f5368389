/*
 * Relays payment-record results to the screen. loadMineRecord sends a request with a pay source to
 * PaymentService, and the subscription made in init re-posts each emitted result on the main
 * thread into a subject exposed as mineRecordObservable. That subscription is held in a
 * CompositeDisposable so clear() can end it.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.PaymentService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class PaymentRecordViewModel {

    private val mineRecordResult = ResultSubject<FrontResult<PaymentData>>()
    val mineRecordObservable: Observable<FrontResult<PaymentData>>
        get() = mineRecordResult.observe()

    private val disposables = CompositeDisposable()

    init {
        disposables.add(PaymentService.getMineRecordObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mineRecordResult.post(it)
                })
    }

    /**
     * Disposes the subscription to PaymentService. Call when the screen is destroyed.
     */
    fun clear() {
        // After this call results stop arriving, because init is the only place that subscribes
        // and it never runs again for this instance.
        disposables.clear()
    }

    /**
     * 获取付款记录
     */
    fun loadMineRecord(paySource: Long) {
        PaymentService.getMineRecord(paySource)
    }
}
