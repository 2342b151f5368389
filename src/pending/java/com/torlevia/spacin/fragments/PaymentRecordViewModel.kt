package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.PaymentService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.l
import io.reactivex.u.c.a

class PaymentRecordViewModel {

    private val mineRecordResult = ResultSubject<FrontResult<PaymentData>>()
    val mineRecordObservable: l<FrontResult<PaymentData>>
        get() = mineRecordResult.asObservable()

    init {
        PaymentService.mineRecordObservable
                .a(a.a())
                .b {
                    mineRecordResult.onNext(it)
                }
    }

    /**
     * 获取付款记录
     */
    fun loadMineRecord(paySource: Long) {
        PaymentService.getMineRecord(paySource)
    }
}
