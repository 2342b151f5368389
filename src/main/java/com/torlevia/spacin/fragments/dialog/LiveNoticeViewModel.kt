/*
 * Relays three AliLiveService notice streams (user loads, changes and owner kicks) onto the main
 * thread and re-posts each to its own ResultSubject for a dialog to observe. All three
 * subscriptions are held in one CompositeDisposable, so clear() stops them together. It also
 * builds a user-id-to-avatar lookup from the space members cached in the database.
 */
package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class LiveNoticeViewModel {
    private val userLoadSubject = ResultSubject<Boolean>()
    private val changeSubject = ResultSubject<String>()
    private val kickSubject = ResultSubject<Long>()
    /**
     * Holds every subscription made in init, so that clear() can release them in one call.
     */
    private val disposables = CompositeDisposable()

    init {
        disposables.add(AliLiveService.noticeLoadUserObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                userLoadSubject.post(it)
            })
        disposables.add(AliLiveService.noticeChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                changeSubject.post(it)
            })
        disposables.add(AliLiveService.noticeOwnerKickUserObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                kickSubject.post(it)
            })
    }

    /**
     * Disposes the subscriptions to AliLiveService. Call when the dialog is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun observeUserLoad(): Observable<Boolean> {
        return userLoadSubject.observe()
    }

    fun observeKickedUser(): Observable<Long> {
        return kickSubject.observe()
    }

    fun observeChange(): Observable<String> {
        return changeSubject.observe()
    }

    fun getUserAvatarMap(spaceId:Long): Map<String, String> {
        val memberNameMap = mutableMapOf<String, String>()
        val members = SpaceMemberService.getSpaceMembersDataFromDb(spaceId)
        members.forEach {
            // Keys are user ids turned into strings, and an avatar that is not a String becomes
            // "", e.g. userId 42 with a null avatar maps "42" to "". A later member with the same
            // id overwrites the earlier entry.
            memberNameMap.put(it.userId.toString(),it.avatar as? String ?: "")
        }
        return memberNameMap
    }

}
