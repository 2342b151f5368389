/*
 * Connects the app's service layer to a detail screen for one inner and its comments. On
 * construction it subscribes to result streams from the tweet, comment, payment, red-packet, space
 * and member services. It moves each emission onto the Android main thread and re-posts it into a
 * private ResultSubject, which the screen reads through the matching Observable property. Most
 * request methods return nothing; their results arrive later through those streams, while the
 * Flowable-returning queries and the database reads answer directly. All subscriptions share one
 * CompositeDisposable, so clear() must be called when the screen goes away, and audio downloads
 * post their outcome straight into subjects from a background thread.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.FavourData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.doAsync

/**
 * The class is open and the disposables are protected, so a subclass can add its own subscriptions
 * and clear() releases them along with the ones made in init.
 */
open class BaseInnerDetailViewModel {

    private val settingSubject = ResultSubject<Int>()
    private val pathSubject = ResultSubject<String>()//音频地址
    private val settingInnerSubject = ResultSubject<FrontResult<Int>>()
    private val innerSubject = ResultSubject<FrontResult<Inner>>()
    private val spaceOwnerSubject = ResultSubject<FrontResult<SpaceMemberData?>>()
    private val lastestCommentsSubject = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    private val moreCommentsSubject = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    private val favourSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val deleteCommentSubject = ResultSubject<FrontResult<Boolean>>()
    private val videoSubject = ResultSubject<VideoData>()
    /**
     * Both download methods hand this subject to AudioUriHelper.download, so whatever that helper
     * posts here reaches countObservable.
     */
    private val countSubject = ResultSubject<Int>()
    private val admirationPresetSubject = ResultSubject<FrontResult<List<String>>>()
    private val admireSummarySubject = ResultSubject<FrontResult<AdmireDetailData>>()
    private val admirationFlagSubject = ResultSubject<FrontResult<Boolean>>()
    private val spaceDataSubject = ResultSubject<FrontResult<SpaceData>>()
    /**
     * Unlike the other subjects this one is public, so callers can post into it directly as well
     * as observe it through joinSpaceObservable.
     */
    val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()
    private val removeSpaceSubject = ResultSubject<Long>()
    private val redPacketSubject = ResultSubject<Pair<Long, CommentData>>()//spaceId,commentData
    protected val disposables = CompositeDisposable()

    var page = 1
    var commentSort = 0

    var listMode = 0
    var sortOrder = 1
    var showCommentEnabled = false
    /**
     * loadComments passes this to CommentService.getCommentsData as-is; nothing in this class
     * assigns it after construction, so callers must keep it current.
     */
    var cursorId : Long? = null
    var firstPage = true
    var refreshing = false
    var loadingComments = false
    /**
     * loadComments, fetchFavours and deleteComment force-unwrap this. If it is still null,
     * loadComments finds no hidden flag, so it goes on and throws a NullPointerException at
     * inner!!.
     */
    var inner: Inner? = null
    var spaceCode: String? = ""
    /**
     * Read once at construction; getCurrentUserId and getCurrentMemberData re-read the database on
     * every call, so those can differ from this field if the stored user changes.
     */
    var userId : Long? = null //当前userId

    var tweetInner : Inner? = null

    var shareTitle = ""
    var shareUrl = ""
    var spaceCover = ""
    var inviteCode: String? = ""
    var selectedIndex = -1
    var selectedComment: CommentData? = null

    var inputIndex = -1
    var commentText = ""
    var firstLoad = false
    var favoured = false

    var userName = ""
    var detailTitle = ""
    var spaceMember : SpaceMemberData? = null
    var innerRequestCount = 0
    var commentRequestCount = 0
    var pendingData:Any? = null
    var pendingInner:Inner? = null
    /**
     * Pre-incremented by fetchInnerById, so the first request sends 1 and each later request sends
     * a higher number.
     */
    var requestSeq: Int = 0

    var admirationFlag = false

    /** The status of the inner's space as the reader sees it; -2 until the space is known. */
    var innerSetting = 0

    /** The membership of a pending inner's other space (0 member, -2 not), read once by the join check. */
    var pageIndex = 0

    fun handleRedPacket(redPacketData: RedPacketData?) {
    }

    init {
        this.userId = MeService.getSelfFromDb()?.userId
        // The main-thread hop means every value re-posted from a service stream reaches screen
        // observers on the UI thread.
        disposables.add(TweetService.settingInnerObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            settingInnerSubject.post(it)
        })
        disposables.add(TweetService.getInnerObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            innerSubject.post(it)
        })

        disposables.add(CommentService.getLastestCommentsDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            lastestCommentsSubject.post(it)
        })

        disposables.add(CommentService.getMoreCommentsDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            moreCommentsSubject.post(it)
        })

        disposables.add(CommentService.favourCommentObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            favourSubject.post(it)
        })

        disposables.add(CommentService.deleteCommentObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            deleteCommentSubject.post(it)
        })

        disposables.add(AliPayService.getAdmirationPresetObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            admirationPresetSubject.post(it)
        })

        disposables.add(RedPacketService.getAdmireSummaryObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            admireSummarySubject.post(it)
        })

        disposables.add(SpaceService.getAdmirationFlagInDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            admirationFlagSubject.post(it)
        })

        disposables.add(SpaceMemberService.spaceOwnerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            spaceOwnerSubject.post(it)
        })

        disposables.add(SpaceService.getSpaceDataByIdObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            spaceDataSubject.post(it)
        })

        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            joinSpaceSubject.post(it)
        })
        //移除空间
        disposables.add(SpaceService.removeSpaceDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            removeSpaceSubject.post(it)
        })
        //评论红包被打开
        disposables.add(RedPacketService.openCommentRedPacketObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            redPacketSubject.post(it)
        })
    }

    /**
     * Disposes the subscriptions to the services. Call when the owning screen is destroyed.
     */
    fun clear() {
        // CompositeDisposable.clear disposes every held subscription but leaves the container
        // usable, so later adds still work after this call.
        disposables.clear()
    }

    fun getSelfUser(): UserData? {
        return MeService.getSelfFromDb()
    }

    fun setDisplayText(text: String) {
    }

    //获取最新评论列表，评论被关闭时不加载
    fun loadComments(isNew: Boolean) {
        // Articles (type 2) read the flag from articleData, and every other type reads it from the
        // inner itself. Only an explicit false hides comments: a null flag or null articleData
        // compares unequal to false, so loading goes ahead.
        val commentHidden = if (inner?.type == 2) inner?.articleData?.showCommentFlag == false else inner?.showCommentFlag == false
        if (commentHidden) return
        // The result is not returned here; it comes back through the comment service streams that
        // init forwards into the comment subjects.
        CommentService.getCommentsData(inner!!.id, inner!!.spaceId, isNew, cursorId)
    }

    val countObservable : Observable<Int>
    get() = countSubject.observe()
    val pathObservable : Observable<String>
    get() = pathSubject.observe()
    val videoObservable : Observable<VideoData>
    get() = videoSubject.observe()
    val settingInnerObservable : Observable<FrontResult<Int>>
    get() = settingInnerSubject.observe()
    val settingObservable : Observable<Int>
    get() = settingSubject.observe()
    val favourObservable : Observable<FrontResult<CommentFavourInfo>>
        get() = favourSubject.observe()
    val deleteCommentObservable : Observable<FrontResult<Boolean>>
        get() = deleteCommentSubject.observe()
    val admirationPresetObservable : Observable<FrontResult<List<String>>>
        get() = admirationPresetSubject.observe()
    val admireSummaryObservable : Observable<FrontResult<AdmireDetailData>>
        get() = admireSummarySubject.observe()
    val admirationFlagObservable : Observable<FrontResult<Boolean>>
        get() = admirationFlagSubject.observe()
    val spaceOwnerObservable : Observable<FrontResult<SpaceMemberData?>>
        get() = spaceOwnerSubject.observe()
    val spaceDataObservable : Observable<FrontResult<SpaceData>>
        get() = spaceDataSubject.observe()
    val joinSpaceObservable : Observable<FrontResult<Pair<Int, SpaceData?>>>
        get() = joinSpaceSubject.observe()
    val removeSpaceObservable : Observable<Long>
        get() = removeSpaceSubject.observe()
    val redPacketObservable : Observable<Pair<Long, CommentData>>
        get() = redPacketSubject.observe()
    val lastestCommentsObservable : Observable<FrontResult<Pair<Long, List<CommentData>>>>
        get() = lastestCommentsSubject.observe()
    val moreCommentsObservable : Observable<FrontResult<Pair<Long, List<CommentData>>>>
        get() = moreCommentsSubject.observe()
    val innerObservable : Observable<FrontResult<Inner>>
        get() = innerSubject.observe()
    /**
     * Falls back to 0L when no self user is stored.
     */
    fun getCurrentUserId() = MeService.getSelfFromDb()?.userId?:0L

    fun refreshSpaceOwner(spaceId:Long) {
        SpaceMemberService.getSpaceOwner(spaceId)
    }

    fun getSpaceOwnerFromDb(spaceId: Long): SpaceMemberData? {
        return SpaceMemberService.getSpaceOwnerFromDb(spaceId)
    }

    fun getCurrentMemberData(spaceId: Long): SpaceMemberData? {
        // With no stored self user the lookup runs with user id 0.
        var userId = MeService.getSelfFromDb()?.userId?:0L
        return SpaceMemberService.getMemberDataFromDb(spaceId,userId)
    }

    fun getMemberData(spaceId: Long,userId: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(spaceId,userId)
    }

    fun getSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun fetchInnerById(id: Long) {
        // The counter is bumped before the call, so the value sent equals requestSeq after the
        // call returns.
        val nextSeq = ++requestSeq
        TweetService.getInnerById(id, nextSeq)
    }

    /**
     * Nothing is sent until the caller subscribes to the returned Flowable; the user id falls back
     * to 0 when none is stored.
     */
    fun isMemberInSpace(id: Long): Flowable<FrontResult<Boolean>> {
        val userId = MeService.getSelfFromDb()?.userId?:0L
        return SpaceMemberService.getMemberIsInSpace(id, userId)
    }

    fun loadStickyInners(id: Long) {
        TweetService.getStickyInners(id)
    }

    fun fetchSpaceData(id: Long) {
        SpaceService.getSpaceDataById(id, false)
    }

    fun fetchFavours(): Flowable<FrontResult<List<FavourData>>> {
        // Both ids come from the current inner, which must be set; the caller receives the result
        // by subscribing.
        return TweetService.getFavoursData(inner!!.id,inner!!.spaceId)
    }

    //投喂相关信息
    fun fetchAdmirationFlag(id: Long) {
        // The fixed "innerDetail" string is passed along with the space id on every call.
        SpaceService.getAdmirationFlag(id,"innerDetail")
    }

    //获取摘要列表
    fun fetchAdmirationSummary(id: Long) {
        RedPacketService.getAdmirationSummary(id)
    }

    fun joinSpace(id: Long, s: String, type: Int) {
        SpaceMemberService.joinSpaceFromInnerDetail(id,s,type,false)
    }

    fun checkUrlAsync(url: String, duration: Int) {

        // The download runs on a background thread with a null path. The duration is posted only
        // when the helper returns non-null data; a failed download posts nothing to
        // settingObservable.
        doAsync {
            val data = AudioUriHelper.download(url, null,countSubject)
            if (data != null) {
                settingSubject.post(duration)
            }
        }
    }

    /**
     * The path is posted only when the download returns non-null data. The posted value is the
     * path the caller passed in, not something read from the result.
     */
    fun decodeFile(url: String, path: String) {
        doAsync {
            val data = AudioUriHelper.download(url, path,countSubject)
            if (data != null) {
                pathSubject.post(path)
            }
        }
    }

    //评论点赞
    fun favourComment(commentId: Long,favour: Boolean) {
        // The last two arguments are always true and false for calls made from this screen.
        CommentService.favour(commentId,favour,true,false)
    }
    //删除评论
    fun deleteComment(commentId: Long) {
        // The whole current inner goes to the service along with the comment id, so inner must be
        // set first.
        CommentService.deleteComment(inner!!,commentId)
    }
    //设置消息，type为0时先检查个人和空间是否被封禁
    fun showSettingInner (context: Context, spaceId: Long, innerId: Long, type: Int) {
        // Only type 0 is gated. The personal ban is checked first, so a user who is banned in a
        // banned space sees only the personal tip. A space or self user missing from the database
        // counts as not banned, and that path reaches settingInner.
        if (type == 0) {
            val banned = SpaceService.getSpaceDataByIdFromDb(spaceId)?.isBanned?:false
            val myBanned = MeService.getSelfFromDb()?.isBanned?:false
            if (myBanned) {
                val str = context.getString(R.string.personal_banned_tips)
                val toast = Toast.makeText(context, str,Toast.LENGTH_SHORT)
                toast.show()
            }else if (banned){
                val str = context.getString(R.string.space_profile_banned_tips)
                val toast = Toast.makeText(context, str,Toast.LENGTH_SHORT)
                toast.show()
            }else {
                TweetService.settingInner(innerId, spaceId, type)
            }
        } else  TweetService.settingInner(innerId, spaceId, type)
    }
}
