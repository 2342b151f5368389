package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.PaymentService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class PaymentRecordViewModel {

    private val mineRecordResult = ResultSubject<FrontResult<PaymentData>>()
    val mineRecordObservable: Observable<FrontResult<PaymentData>>
        get() = mineRecordResult.observe()

    init {
        PaymentService.getMineRecordObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mineRecordResult.post(it)
                }
    }

    /**
     * 获取付款记录
     */
    fun loadMineRecord(paySource: Long) {
        PaymentService.getMineRecord(paySource)
    }
}
