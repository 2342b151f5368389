/*
 * Bridges the live-room repository to UI code through pairs of request and observe methods. A
 * request method only tells AliLiveRepository to start work and returns nothing. When one of the
 * repository's state streams later emits a LogicResult, the init block converts it to a
 * FrontResult on the Android main thread. It then posts that result on the matching private
 * ResultSubject, which callers reach through the …Observable method. The notice and change methods
 * involve no repository and only relay local events between screens.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.AliLiveToken
import com.torlevia.spacin.bean.LiveRoom
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * 云直播服务
 */
object AliLiveService {

    /**
     * The bus for each request is fed only by the matching repository subscription in init, never
     * by the request method itself, so a call's outcome is visible only to observers of the paired
     * observable.
     */
    private val getAliLiveTokenBus = ResultSubject<FrontResult<AliLiveTokenData>>()

    /**
     * Fires the token request; the outcome arrives later on getAliLiveTokenObservable once
     * tokenState emits.
     */
    fun getAliLiveToken(token: Long) {
        AliLiveRepository.fetchLiveToken(token)
    }

    fun getAliLiveTokenObservable(): Observable<FrontResult<AliLiveTokenData>> {
        return getAliLiveTokenBus.observe()
    }

    private val getLiveRoomDetailBus = ResultSubject<FrontResult<LiveRoomData>>()

    fun getLiveRoomDetail(userId: Long) {
        AliLiveRepository.fetchRoomDetail(userId)
    }

    fun getLiveRoomDetailObservable(): Observable<FrontResult<LiveRoomData>> {
        return getLiveRoomDetailBus.observe()
    }

    private val isOpeningLiveBus = ResultSubject<FrontResult<LiveRoomData>>()

    /**
     * The result comes back through createdRoomState and is posted on isOpeningLiveBus, not on
     * createRoomBus.
     */
    fun isOpeningLive(userId: Long) {
        AliLiveRepository.refreshCreatedRoom(userId)
    }

    fun isOpeningLiveObservable(): Observable<FrontResult<LiveRoomData>> {
        return isOpeningLiveBus.observe()
    }

    private val createRoomBus = ResultSubject<FrontResult<LiveRoomData>>()

    /**
     * The created room reaches createRoomObservable by way of the repository's liveRoomState
     * stream.
     */
    fun createRoom(userId: Long) {
        AliLiveRepository.createRoom(userId)
    }

    fun createRoomObservable(): Observable<FrontResult<LiveRoomData>> {
        return createRoomBus.observe()
    }

    private val deleteRoomBus = ResultSubject<FrontResult<Boolean>>()

    /**
     * Delegates to the repository's stopLive with all three ids; the Boolean outcome returns
     * through booleanState and is posted on deleteRoomBus.
     */
    fun deleteRoom(roomId: String, liveId: String, userId: Long) {
        AliLiveRepository.stopLive(roomId, liveId, userId)
    }

    fun deleteRoomObservable(): Observable<FrontResult<Boolean>> {
        return deleteRoomBus.observe()
    }

    private val startLiveBus = ResultSubject<FrontResult<Pair<String, String>>>()

    /**
     * The enabled flag is forwarded unchanged; the resulting pair of strings arrives on
     * startLiveObservable.
     */
    fun startLive(liveId: String, userId: Long, enabled: Boolean) {
        AliLiveRepository.startLive(liveId, userId, enabled)
    }

    fun startLiveObservable(): Observable<FrontResult<Pair<String, String>>> {
        return startLiveBus.observe()
    }

    /**
     * From here down, each bus has no repository behind it: the notice or change method posts its
     * argument straight to the bus for other screens to observe.
     */
    private val noticeLoadUserBus = ResultSubject<Boolean>()

    /**
     * Always posts true, so subscribers should treat each emission as a bare signal rather than
     * read its value.
     */
    fun noticeLoadUser() {
        noticeLoadUserBus.post(true)
    }

    fun noticeLoadUserObservable(): Observable<Boolean> {
        return noticeLoadUserBus.observe()
    }

    private val noticeChangeBus = ResultSubject<String>()

    fun noticeChange(notice: String) {
        noticeChangeBus.post(notice)
    }

    fun noticeChangeObservable(): Observable<String> {
        return noticeChangeBus.observe()
    }

    private val muteChangeBus = ResultSubject<Boolean>()

    fun muteChange(muted: Boolean) {
        muteChangeBus.post(muted)
    }

    fun muteChangeObservable(): Observable<Boolean> {
        return muteChangeBus.observe()
    }

    private val mirrorChangeBus = ResultSubject<Boolean>()

    fun mirrorChange(mirror: Boolean) {
        mirrorChangeBus.post(mirror)
    }

    fun mirrorChangeObservable(): Observable<Boolean> {
        return mirrorChangeBus.observe()
    }

    private val noticeLiveStopBus = ResultSubject<Boolean>()

    fun noticeLiveStop() {
        noticeLiveStopBus.post(true)
    }

    fun noticeLiveStopObservable(): Observable<Boolean> {
        return noticeLiveStopBus.observe()
    }

    private val noticeLiveSettingStopBus = ResultSubject<Boolean>()

    fun noticeLiveSettingStop() {
        noticeLiveSettingStopBus.post(true)
    }

    fun noticeLiveSettingStopObservable(): Observable<Boolean> {
        return noticeLiveSettingStopBus.observe()
    }

    private val noticeOwnerKickUserBus = ResultSubject<Long>()

    fun noticeOwnerKickUser(userId: Long) {
        noticeOwnerKickUserBus.post(userId)
    }

    fun noticeOwnerKickUserObservable(): Observable<Long> {
        return noticeOwnerKickUserBus.observe()
    }

    private val noticeOwnerAddAttachmentBus = ResultSubject<String>()

    /**
     * The JSON text is posted as-is; any parsing is left to subscribers.
     */
    fun noticeOwnerAddAttachment(contentJson: String) {
        noticeOwnerAddAttachmentBus.post(contentJson)
    }

    fun noticeOwnerAddAttachmentObservable(): Observable<String> {
        return noticeOwnerAddAttachmentBus.observe()
    }


    /**
     * Runs once, when the object is first accessed, so the repository subscriptions exist from the
     * first use of any member. The bus fields above are initialized before this block in
     * declaration order, so the handlers always have a bus to post to.
     */
    init {
        // observeOn moves every handler in this block onto the Android main thread, so observers
        // of all six repository-backed buses receive results there.
        AliLiveRepository.tokenState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<AliLiveToken> ->
                val result = FrontResult<AliLiveTokenData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Code 0 counts as success: the token is converted to AliLiveTokenData and code 0
                // is set. Any other code is passed to generateError, and data is not assigned in
                // that branch.
                if (logicResult.code == 0) {
                    result.data = (logicResult.data as AliLiveToken).dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getAliLiveTokenBus.post(result)
            })
        // Every liveRoomState emission is posted to createRoomBus, so it surfaces on
        // createRoomObservable.
        AliLiveRepository.liveRoomState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<LiveRoom> ->
                val result = FrontResult<LiveRoomData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // A successful result may carry no room. In that case code is still 0 but data
                    // is not assigned, so observers must handle success without data.
                    if (logicResult.data != null)
                        result.data = (logicResult.data as LiveRoom).dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                createRoomBus.post(result)
            })

        // booleanState results are posted to deleteRoomBus, so they surface on
        // deleteRoomObservable.
        AliLiveRepository.booleanState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<Boolean> ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data as Boolean
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                deleteRoomBus.post(result)
            })
        AliLiveRepository.startLiveState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<Pair<String, String>> ->
                val result = FrontResult<Pair<String, String>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // At runtime this cast checks only that the value is a Pair; the String type
                    // arguments are not checked.
                    result.data = logicResult.data as Pair<String, String>
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                startLiveBus.post(result)
            })

        // Same success and null-room handling as the liveRoomState handler, but the result goes to
        // getLiveRoomDetailBus.
        AliLiveRepository.roomDetailState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<LiveRoom> ->
                val result = FrontResult<LiveRoomData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    if (logicResult.data != null)
                        result.data = (logicResult.data as LiveRoom).dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getLiveRoomDetailBus.post(result)
            })

        // createdRoomState feeds isOpeningLiveBus with the same conversion, so a success with no
        // room yields code 0 and no data.
        AliLiveRepository.createdRoomState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { logicResult: LogicResult<LiveRoom> ->
                val result = FrontResult<LiveRoomData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    if (logicResult.data != null)
                        result.data = (logicResult.data as LiveRoom).dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                isOpeningLiveBus.post(result)
            })
    }

}
