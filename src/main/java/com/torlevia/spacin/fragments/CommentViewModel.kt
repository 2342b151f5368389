/*
 * Relays comment-list results from the comment, red-packet and space-member services to the
 * screen, and holds the list's paging and selection state. Its init subscribes to each service
 * stream on the main thread and reposts every result into a private ResultSubject. The screen
 * reads that subject through the matching get...Observable method. Requests go the other way:
 * loadComments, favourComment, deleteComment and joinSpace call the services and return nothing,
 * so their outcome arrives later through those subjects. checkSpaceAction either posts a join
 * result itself or starts a real join, so both paths reach the screen on the same join stream.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

class CommentViewModel {
    /**
     * Each result pairs a Long with a page of comments; latest and more pages have separate
     * subjects, so a refresh and an append reach the screen as different events.
     */
    private val lastestCommentsSubject = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    private val moreCommentsSubject = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    /**
     * The Int is the action code; when checkSpaceAction posts directly, it is the action that was
     * passed in.
     */
    private val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()
    private val favourSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val deleteSubject = ResultSubject<FrontResult<Boolean>>()
    /**
     * Unlike the other result subjects, this one carries the raw pair, not a FrontResult.
     */
    private val redPacketSubject = ResultSubject<Pair<Long, CommentData>>()
    private val emptySubject = ResultSubject<Boolean>()
    private val addCommentSubject = ResultSubject<Pair<Inner, Boolean>>()

    fun getLastestCommentsObservable() = lastestCommentsSubject.observe()
    fun getMoreCommentsObservable() = moreCommentsSubject.observe()

    private fun onLastestCommentsResult(result: FrontResult<Pair<Long, List<CommentData>>>) {
        lastestCommentsSubject.post(result)
    }

    private fun onMoreCommentsResult(result: FrontResult<Pair<Long, List<CommentData>>>) {
        moreCommentsSubject.post(result)
    }

    private fun onFavourResult(result: FrontResult<CommentFavourInfo>) {
        favourSubject.post(result)
    }

    private fun onDeleteResult(result: FrontResult<Boolean>) {
        deleteSubject.post(result)
    }

    private fun onRedPacketResult(result: Pair<Long, CommentData>) {
        redPacketSubject.post(result)
    }

    var selectedComment: CommentData? = null
    /**
     * Both indexes stay -1 until the screen stores a position.
     */
    var selectedIndex: Int = -1
    var deletedIndex: Int = -1
    /**
     * Reads the local database on every call, not a cached user.
     */
    fun getSelfUser(): UserData? {
        return MeService.getSelfFromDb()
    }
    var pageIndex = 0

    var moreCommentsPage = 0

    /**
     * Passed as the cursor on every loadComments call; it starts null.
     */
    var lastCommentId: Long? = null
    var hasMore = false

    var spaceId: Long = 0

    var parentCommentId: Long = 0

    var commentLimit: Int = 0

    /**
     * Falls back to 0 when no self user is stored.
     */
    fun getSelfUserId(): Long = MeService.getSelfFromDb()?.userId ?: 0

    var isFavouring = false

    var isAddingComment = false

    /**
     * Hands out the subject object itself rather than only its observable.
     */
    val joinSpaceSubject2: ResultSubject<FrontResult<Pair<Int, SpaceData?>>>
        get() = joinSpaceSubject

    var commentText: String? = ""

    /** The inner whose comments are listed. */
    var innerId: Long = 0
    /** The reader's standing in the inner's space: the space's status, -2 when not joined. */
    var spaceStatus: Int = 0
    var spaceApply: Boolean = false
    var spaceInviteCode: String = ""
    var userBanned: Boolean = false
    var spaceBanned: Boolean = false
    /** Size of the last page loaded, and of all pages so far. */
    var lastLoadCount: Int = 0
    var loadedTotal: Int = 0
    /** The comment (and its list position, parent's position) whose red packet is being opened. */
    var replyComment: CommentData? = null
    var replyPosition: Int = -1
    var parentPosition: Int = -1

    /**
     * Every value other than -2 counts as joined, including the starting 0, so isJoined() is true
     * before spaceStatus is set.
     */
    fun isJoined(): Boolean = spaceStatus != -2

    /**
     * Runs a comment-list action that needs membership: joined, it goes on at once (a code-0 join
     * result carrying the action); not joined, the space is joined first.
     */
    fun checkSpaceAction(action: Int, joined: Boolean) {
        if (joined) {
            val result = FrontResult<Pair<Int, SpaceData?>>()
            // No join took place, so the space slot holds getEmptySpaceData() rather than null.
            result.data = Pair(action, getEmptySpaceData())
            result.code = 0
            joinSpaceSubject.post(result)
        } else {
            // Reads the stored spaceId and spaceInviteCode, so both must be set before a call with
            // joined = false.
            joinSpace(spaceId, spaceInviteCode, action)
        }
    }

    fun getJoinSpaceObservable() = joinSpaceSubject.observe()

    fun getRedPacketObservable() = redPacketSubject.observe()

    fun getEmptyObservable() = emptySubject.observe()

    private fun onJoinSpaceResult(result: FrontResult<Pair<Int, SpaceData?>>) {
        joinSpaceSubject.post(result)
    }

    private fun onEmptyResult(boolean: Boolean) {
        emptySubject.post(boolean)
    }

    fun getFavourObservable() = favourSubject.observe()

    fun getAddCommentObservable() = addCommentSubject.observe()

    private fun onAddCommentResult(result: Pair<Inner, Boolean>) {
        addCommentSubject.post(result)
    }

    fun getDeleteObservable() = deleteSubject.observe()

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)

    }

    fun getSpaceMemberOfSelf(spaceId: Long): SpaceMemberData? {
        // Looks up userId 0 when no self user is stored.
        return SpaceMemberService.getMemberDataFromDb(spaceId, MeService.getSelfFromDb()?.userId
            ?: 0)
    }

    fun joinSpace(spaceId: Long, inviteCode: String, source: Int) {
        // Passes false as the last argument, where InnerDetailViewModel.joinSpace passes true; the
        // outcome comes back through joinSpaceFromInnerDetailObservable.
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, inviteCode, source, false)
    }

    fun getSpaceMemberIsInSpace(spaceId: Long): Flowable<FrontResult<Boolean>> {
        return SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId
            ?: 0)
    }

    fun loadComments(refresh: Boolean) {
        // Set parentCommentId, spaceId and lastCommentId before calling, since the request is
        // built from those fields; the loaded page arrives later on the service streams subscribed
        // in init.
        CommentService.getCommentsData(this.parentCommentId, this.spaceId, refresh, this.lastCommentId)
    }


    fun favourComment(commentId: Long, favour: Boolean) {
        // Passes true and false as the last two flags; InnerDetailViewModel passes false and its
        // isAnswer value.
        CommentService.favour(commentId, favour, true, false)
    }

    fun deleteComment(inner: Inner, commentId: Long) {
        CommentService.deleteComment(inner, commentId)
    }

    fun getSpaceMemberData(spaceId: Long, userId: Long) = SpaceMemberService.getMemberDataFromDb(spaceId, userId)

    /**
     * Subscriptions start when the instance is built, so results posted before the screen observes
     * a subject reach that subject in any case; each is moved to the main thread first.
     */
    init {

        CommentService.getLastestCommentsDataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLastestCommentsResult)

        CommentService.getMoreCommentsDataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMoreCommentsResult)

        CommentService.favourCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavourResult)

        CommentService.deleteCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteResult)

        RedPacketService.openCommentRedPacketObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRedPacketResult)

        SpaceMemberService.joinSpaceFromInnerDetailObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onJoinSpaceResult)

        CommentService.removeCommentEmptyObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEmptyResult)

        CommentService.getIsAddCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddCommentResult)
    }
}
