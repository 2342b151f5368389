/*
 * Wraps RedPacketService for one owner. Rob and status requests fire through the service and
 * return nothing. Their results come back later on the main thread through two ResultSubjects that
 * callers observe.
 */
package com.torlevia.spacin.components

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class RedPacketModel {
    private val robResultSubject = ResultSubject<FrontResult<Boolean>>()
    private val statusResultSubject = ResultSubject<FrontResult<Int>>()
    var redPacketData: RedPacketData? = null
    private val disposables = CompositeDisposable()

    /**
     * The subscriptions start in the constructor and stop at clear(). Nothing resubscribes them,
     * so a cleared instance no longer relays any results.
     */
    init {
        disposables.add(RedPacketService.robRedPacketObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { robResultSubject.post(it) })
        disposables.add(RedPacketService.getRedPacketStatusObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { statusResultSubject.post(it) })
    }

    /**
     * Disposes the subscriptions to RedPacketService. Call when the owning screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun robRedPacket(redPacketId: Long) {
        RedPacketService.robRedPacket(redPacketId)
    }

    fun getRobResultObservable() = robResultSubject.observe()

    fun requestRedPacketStatus(redPacketId: Long) {
        RedPacketService.getRedPacketStatus(redPacketId)
    }

    fun getStatusObservable() = statusResultSubject.observe()
}
