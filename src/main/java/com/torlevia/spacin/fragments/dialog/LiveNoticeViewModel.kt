package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Forwards live-notice events from AliLiveService to observers, switched onto the main thread.
 */
class LiveNoticeViewModel {
    private val userLoadSubject = ResultSubject<Boolean>()
    private val changeSubject = ResultSubject<String>()
    private val kickSubject = ResultSubject<Long>()

    /**
     * Each instance subscribes once, at construction, and pushes every event from the main thread.
     */
    init {
        AliLiveService.noticeLoadUserObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                userLoadSubject.post(it)
            }
        AliLiveService.noticeChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                changeSubject.post(it)
            }
        AliLiveService.noticeOwnerKickUserObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                kickSubject.post(it)
            }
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

    /**
     * Built from members in the local database. The result is empty if there are none. A
     * non-String avatar becomes "", and a repeated userId keeps the last value.
     */
    fun getUserAvatarMap(spaceId:Long): Map<String, String> {
        val memberNameMap = mutableMapOf<String, String>()
        val members = SpaceMemberService.getSpaceMembersDataFromDb(spaceId)
        members.forEach {
            memberNameMap.put(it.userId.toString(),it.avatar as? String ?: "")
        }
        return memberNameMap
    }

}
