/*
 * Handles a member's notification settings for one space: silence, inner push, comment push and
 * note board push. Each setter only forwards the space id and flag to SpaceMemberService. The
 * outcome comes back later on the matching service observable, which init follows on the main
 * thread and reposts to this class's subject for that setting. Callers see outcomes by subscribing
 * through the matching getter.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SpaceMemberPushViewModel {
    private val noteBoardPushSubject = ResultSubject<FrontResult<Boolean>>()
    private val silenceSubject = ResultSubject<FrontResult<Boolean>>()
    private val commentPushSubject = ResultSubject<FrontResult<Boolean>>()
    private val innerPushSubject = ResultSubject<FrontResult<Boolean>>()

    fun getCommentPushSubject(): Observable<FrontResult<Boolean>> {
        return commentPushSubject.observe()
    }

    fun setCommentPush(spaceId: Long, isOpen: Boolean) {
        SpaceMemberService.setCommentPush(spaceId, isOpen)
    }

    fun getInnerPushSubject(): Observable<FrontResult<Boolean>> {
        return innerPushSubject.observe()
    }

    fun setNoteBoardPush(spaceId: Long, isOpen: Boolean) {
        SpaceMemberService.setNoteBoardPush(spaceId, isOpen)
    }

    fun getNoteBoardPushSubject(): Observable<FrontResult<Boolean>> {
        return noteBoardPushSubject.observe()
    }

    /**
     * Reads the space synchronously from the local database rather than from a service stream; the
     * result is nullable.
     */
    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun setInnerPush(spaceId: Long, isOpen: Boolean) {
        SpaceMemberService.setInnerPush(spaceId, isOpen)
    }

    fun getSilenceSubject(): Observable<FrontResult<Boolean>> {
        return silenceSubject.observe()
    }

    fun setSilence(spaceId: Long, isSilence: Boolean) {
        SpaceMemberService.setSilence(spaceId, isSilence)
    }

    /**
     * Unlike the four setters, this has no result subject here; it only tells the service that
     * push settings changed.
     */
    fun notifyPushChange() {
        SpaceMemberService.noticePushChange()
    }

    /**
     * The four subscriptions move delivery to the main thread, so the subjects are posted from
     * that thread whatever thread the service emits on.
     */
    init {
        SpaceMemberService.setSilenceObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { booleanFrontResult: FrontResult<Boolean> -> onSilenceResult(booleanFrontResult) }
        SpaceMemberService.setInnerPushObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { booleanFrontResult: FrontResult<Boolean> -> onInnerPushResult(booleanFrontResult) }
        SpaceMemberService.setCommentPushObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { booleanFrontResult: FrontResult<Boolean> -> onCommentPushResult(booleanFrontResult) }
        SpaceMemberService.setNoteBoardPushObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { result: FrontResult<Boolean> -> onNoteBoardPushResult(result) }
    }

    private fun onSilenceResult(booleanFrontResult: FrontResult<Boolean>) {
        silenceSubject.post(booleanFrontResult)
    }

    private fun onInnerPushResult(booleanFrontResult: FrontResult<Boolean>) {
        innerPushSubject.post(booleanFrontResult)
    }

    private fun onCommentPushResult(booleanFrontResult: FrontResult<Boolean>) {
        commentPushSubject.post(booleanFrontResult)
    }

    private fun onNoteBoardPushResult(result: FrontResult<Boolean>) {
        noteBoardPushSubject.post(result)
    }
}
