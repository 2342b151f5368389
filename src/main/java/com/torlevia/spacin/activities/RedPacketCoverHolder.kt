/*
 * Relays cover uploads from RedPacketService to a screen. The constructor subscribes once and
 * moves each uploaded pair onto the main thread. It then posts the pair into coverSubject, which
 * coverUpdates exposes. clear ends that subscription, and notifyRedPacketAdded passes red packet
 * info straight to TweetService.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class RedPacketCoverHolder {
    private val coverSubject = ResultSubject<Pair<String, String>>()
    private val disposables = CompositeDisposable()

    /**
     * Starts empty and is never assigned inside this class, including when a cover arrives.
     */
    var coverUrl: String = ""

    var coverName: String = ""

    /**
     * The getter runs on every access, so each read calls coverSubject.observe() again.
     */
    val coverUpdates: Observable<Pair<String, String>>
        get() {
            return coverSubject.observe()
        }

    init {
        // Forward every uploaded cover on the main thread to our own subscribers
        disposables.add(RedPacketService.uploadRedPacketCoverObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                coverSubject.post(it)
            }))
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun notifyRedPacketAdded(redPacketInfo: RedPacketInfo) {
        TweetService.notifyAddRedPacket(redPacketInfo)
    }
}
