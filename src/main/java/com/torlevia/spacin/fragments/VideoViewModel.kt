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
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The vertical video feed of VideoFragment: pages a space's videos or the hot videos, keeps the
 * paging cursors (first/last id, hot page token), the join state of the space being watched, and
 * relays the service results the feed listens to.
 */
class VideoViewModel {

    private var firstId = 0L
    private var lastId = 0L
    private var loadedCount = 0
    private var pageToken: String? = null

    /** 0 = joined, -2 = not joined (set by the fragment before a join flow). */
    private var joinState = -2

    /** The space of the video being acted on: recorded by the calls that name it. */
    private var currentSpaceId = 0L

    /** The post loadInner asked for, until its result comes. */
    private var requestedInnerId = 0L

    private var singleVideo: VideoData? = null
    private var singleInner: Inner? = null

    private val joinStateSubject = ResultSubject<Boolean>()
    private val videoFlowSubject = ResultSubject<FrontResult<Triple<List<Inner>, String, String>>>()
    val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()
    private val shareSubject = ResultSubject<FrontResult<Inner>>()
    private val commentSubject = ResultSubject<Pair<Inner, Boolean>>()
    private val innerSubject = ResultSubject<FrontResult<Inner>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(TweetService.videoFlowListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { videoFlowSubject.post(it) })
        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { joinSpaceSubject.post(it) })
        disposables.add(TweetService.addShareCountObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { shareSubject.post(it) })
        // A login changes what "joined" means for the video on screen.
        disposables.add(LoginService.notifyUserLoginObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { joinStateSubject.post(it) })
        disposables.add(CommentService.getIsAddCommentObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { commentSubject.post(it) })
        // Only the post this feed asked for (other screens load posts through the same bus).
        disposables.add(TweetService.getInnerObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (requestedInnerId != 0L && (it.data == null || it.data!!.id == requestedInnerId)) { requestedInnerId = 0L; innerSubject.post(it) } })
    }

    /** Disposes the subscriptions to the services. Call when the screen is destroyed. */
    fun clear() {
        disposables.clear()
    }

    fun joinStateChanged(): Observable<Boolean> = joinStateSubject.observe()

    fun videoFlowResult(): Observable<FrontResult<Triple<List<Inner>, String, String>>> =
        videoFlowSubject.observe()

    fun joinSpaceResult(): Observable<FrontResult<Pair<Int, SpaceData?>>> = joinSpaceSubject.observe()

    fun shareResult(): Observable<FrontResult<Inner>> = shareSubject.observe()

    fun commentResult(): Observable<Pair<Inner, Boolean>> = commentSubject.observe()

    fun innerResult(): Observable<FrontResult<Inner>> = innerSubject.observe()

    /** The videos of a space around tweetId, "desc" = older, "asc" = newer. */
    fun loadSpaceVideos(spaceId: Long, tweetId: Long, isRecommend: Boolean, direction: String) {
        currentSpaceId = spaceId
        TweetService.videoSpaceFlowList(spaceId, tweetId, isRecommend, direction)
    }

    /** The hot videos; the next page is named by the page token of the last result. */
    fun loadHotVideos(innerId: Long?) {
        TweetService.videoHotFlowList(pageToken, innerId)
    }

    fun loadInner(innerId: Long) {
        requestedInnerId = innerId
        TweetService.getInnerById(innerId, 0)
    }

    /** A single video is shown as a flow of one item. */
    fun setSingleInner(inner: Inner) {
        singleInner = inner
        currentSpaceId = inner.spaceId
        val result = FrontResult<Triple<List<Inner>, String, String>>()
        result.data = Triple(listOf(inner), "desc", "")
        result.code = 0
        videoFlowSubject.post(result)
    }

    fun setSingleVideo(video: VideoData?) {
        singleVideo = video
    }

    fun getSingleVideo(): VideoData? = singleVideo

    fun getJoinedSpace(spaceId: Long): SpaceData? {
        currentSpaceId = spaceId
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun checkJoined(spaceId: Long): Flowable<FrontResult<Boolean>> {
        currentSpaceId = spaceId
        // Uses user id 0 when the database has no self record.
        return SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId ?: 0)
    }

    fun setJoinState(state: Int) {
        joinState = state
    }

    /** The join state read as the feed's page flag: -2 makes an invite ask before joining. */
    fun getFlowPage(): Int = joinState

    /**
     * Joined: the action of the given type goes on at once (a code-0 result with the type).
     * Not joined: the space is joined first and its result comes back the same way.
     */
    fun joinSpace(type: Int) {
        if (joinState == 0) {
            val result = FrontResult<Pair<Int, SpaceData?>>()
            result.data = Pair(type, getEmptySpaceData())
            result.code = 0
            joinSpaceSubject.post(result)
        } else {
            SpaceMemberService.joinSpaceFromInnerDetail(currentSpaceId, "", type, true)
        }
    }

    /** Joins the named space with its invite code; the result comes back as joinSpace(type)'s does. */
    fun joinSpace(spaceId: Long, spaceInviteCode: String, actionType: Int) {
        currentSpaceId = spaceId
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, spaceInviteCode, actionType, true)
    }

    fun favour(inner: Inner, favoured: Boolean): Flowable<FrontResult<Boolean>> {
        currentSpaceId = inner.spaceId
        return TweetService.favour(inner, favoured)
    }

    fun getFirstId(): Long = firstId

    fun setFirstId(id: Long) {
        firstId = id
    }

    fun getLastId(): Long = lastId

    fun setLastId(id: Long) {
        lastId = id
    }

    fun setLoadedCount(count: Int) {
        loadedCount = count
    }

    fun setPageToken(token: String?) {
        pageToken = token
    }
}
