/*
 * Feeds a video flow screen by starting space, hot and single-item loads in TweetService, joining
 * spaces and checking membership through SpaceMemberService, and relaying results from six service
 * observables to the screen. Each subscription in init runs on the main thread and is kept in
 * disposables, so clear stops all relaying. Each result is reposted into its own subject and read
 * through a getter. isMemberInSpace and favourInner instead return service Flowables directly. The
 * paging fields are plain state that the screen keeps between calls.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpaceVideoFlowViewModel {

    var spaceId = 0L

    var lastFlowId = 0L

    var flowTag: String? = null

    var flowPage = 0

    var videoData: VideoData? = null

    private val videoFlowSubject = ResultSubject<FrontResult<Triple<List<Inner>, String, String>>>()
    /**
     * Unlike the other subjects this one is public, so callers can reach it directly as well as
     * through getJoinSpaceObservable.
     */
    val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()
    private val addShareSubject = ResultSubject<FrontResult<Inner>>()
    private val loginSubject = ResultSubject<Boolean>()
    private val commentSubject = ResultSubject<Pair<Inner, Boolean>>()
    private val innerSubject = ResultSubject<FrontResult<Inner>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(TweetService.videoFlowListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onVideoFlow(it) })
        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onJoinSpace(it) })
        disposables.add(TweetService.addShareCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onAddShare(it) })
        disposables.add(LoginService.notifyUserLoginObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onLogin(it) })
        disposables.add(CommentService.getIsAddCommentObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onComment(it) })
        disposables.add(TweetService.getInnerObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onInner(it) })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    private fun onJoinSpace(result: FrontResult<Pair<Int, SpaceData?>>) {
        joinSpaceSubject.post(result)
    }

    private fun onAddShare(result: FrontResult<Inner>) {
        addShareSubject.post(result)
    }

    private fun onInner(result: FrontResult<Inner>) {
        innerSubject.post(result)
    }

    private fun onVideoFlow(result: FrontResult<Triple<List<Inner>, String, String>>) {
        videoFlowSubject.post(result)
    }

    private fun onLogin(isLogin: Boolean) {
        loginSubject.post(isLogin)
    }

    private fun onComment(data: Pair<Inner, Boolean>) {
        commentSubject.post(data)
    }

    fun getJoinSpaceObservable(): Observable<FrontResult<Pair<Int, SpaceData?>>> {
        return joinSpaceSubject.observe()
    }

    fun getLoginObservable(): Observable<Boolean> {
        return loginSubject.observe()
    }

    fun getVideoFlowObservable(): Observable<FrontResult<Triple<List<Inner>, String, String>>> {
        return videoFlowSubject.observe()
    }

    fun getCommentObservable(): Observable<Pair<Inner, Boolean>> {
        return commentSubject.observe()
    }

    fun getInnerObservable(): Observable<FrontResult<Inner>> {
        return innerSubject.observe()
    }

    fun getAddShareObservable(): Observable<FrontResult<Inner>> {
        return addShareSubject.observe()
    }

    fun isMemberInSpace(spaceId: Long): Flowable<FrontResult<Boolean>> {
        // Uses the stored self user id, or 0 when none is stored.
        return SpaceMemberService.getMemberIsInSpace(
            spaceId,
            MeService.getSelfFromDb()?.userId ?: 0
        )
    }

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    /**
     * Wraps one item in the same Triple shape the service delivers, with "desc" and "" as the two
     * strings and code 0. It then posts the result to videoFlowSubject, so observers receive it
     * through the same path as a loaded flow result.
     */
    fun pushInner(inner: Inner) {
        val list = mutableListOf<Inner>()
        list.add(inner)
        val result = FrontResult<Triple<List<Inner>, String, String>>()
        result.data = Triple(list, "desc", "")
        result.code = 0
        videoFlowSubject.post(result)
    }


    fun favourInner(inner: Inner, favour: Boolean): Flowable<FrontResult<Boolean>> {
        return TweetService.favour(inner, favour)
    }

    fun onFlowPageChanged(page: Int) {

    }

    fun joinSpace(spaceId: Long, inviteCode: String, source: Int) {
        // The result arrives later on joinSpaceSubject, and the trailing true is fixed for joins
        // made from here.
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, inviteCode, source, true)
    }

    fun loadSpaceFlow(spaceId: Long, lastId: Long, fetchByUpdateLimit: Boolean, direction: String) {
        // Returns nothing; any result can only come back through the service observables
        // subscribed in init.
        TweetService.videoSpaceFlowList(spaceId, lastId, fetchByUpdateLimit, direction)
    }

    fun loadHotFlow(lastId: Long?) {
        // Uses the flowTag field rather than a parameter, so set flowTag first; a null lastId is
        // passed through as null.
        TweetService.videoHotFlowList(flowTag, lastId)
    }

    fun loadInnerById(innerId: Long) {
        // Fetches a single item, whose result is relayed only if TweetService emits it on
        // getInnerObservable.
        TweetService.getInnerById(innerId, 0)
    }

}
