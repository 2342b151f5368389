package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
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

import io.reactivex.d
import io.reactivex.u.c.a

class CommentViewModel {
    private val lastestCommentsSubject = ResultSubject<FrontResult<Pair<Long?, List<CommentData?>>>>()
    private val moreCommentsSubject = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    private val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData>>>()
    private val favourSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val deleteSubject = ResultSubject<FrontResult<Boolean>>()
    private val redPacketSubject = ResultSubject<Pair<Long, CommentData>>()
    private val emptySubject = ResultSubject<Boolean>()
    private val addCommentSubject = ResultSubject<Pair<Inner, Boolean>>()

    fun getLastestCommentsObservable() = lastestCommentsSubject.asObservable()
    fun getMoreCommentsObservable() = moreCommentsSubject.asObservable()

    private fun onLastestCommentsResult(result: FrontResult<Pair<Long?, List<CommentData?>>>) {
        lastestCommentsSubject.publish(result)
    }

    private fun onMoreCommentsResult(result: FrontResult<Pair<Long, List<CommentData>>>) {
        moreCommentsSubject.publish(result)
    }

    private fun onFavourResult(result: FrontResult<CommentFavourInfo>) {
        favourSubject.publish(result)
    }

    private fun onDeleteResult(result: FrontResult<Boolean>) {
        deleteSubject.publish(result)
    }

    private fun onRedPacketResult(result: Pair<Long, CommentData>) {
        redPacketSubject.publish(result)
    }

    var selectedComment: CommentData? = null
    var selectedIndex: Int = -1
    var deletedIndex: Int = -1
    fun getSelfUser(): UserData? {
        return MeService.getSelfFromDb()
    }
    var pageIndex = 0

    var moreCommentsPage = 0

    var lastCommentId: Long? = null
    var hasMore = false

    var spaceId: Long = 0

    var parentCommentId: Long = 0

    var commentLimit: Int = 0

    fun getSelfUserId(): Long = MeService.getSelfFromDb()?.userId ?: 0

    var isFavouring = false

    var isAddingComment = false

    val joinSpaceSubject2: ResultSubject<FrontResult<Pair<Int, SpaceData>>>
        get() = joinSpaceSubject

    var commentText: String? = ""

    fun getJoinSpaceObservable() = joinSpaceSubject.asObservable()

    fun getRedPacketObservable() = redPacketSubject.asObservable()

    fun getEmptyObservable() = emptySubject.asObservable()

    private fun onJoinSpaceResult(result: FrontResult<Pair<Int, SpaceData>>) {
        joinSpaceSubject.publish(result)
    }

    private fun onEmptyResult(boolean: Boolean) {
        emptySubject.publish(boolean)
    }

    fun getFavourObservable() = favourSubject.asObservable()

    fun getAddCommentObservable() = addCommentSubject.asObservable()

    private fun onAddCommentResult(result: Pair<Inner, Boolean>) {
        addCommentSubject.publish(result)
    }

    fun getDeleteObservable() = deleteSubject.asObservable()

    fun getSpaceDataById(spaceId: Long): SpaceData {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)

    }

    fun getSpaceMemberOfSelf(spaceId: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(spaceId, MeService.getSelfFromDb()?.userId
            ?: 0)
    }

    fun joinSpace(spaceId: Long, inviteCode: String, source: Int) {
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, inviteCode, source, false)
    }

    fun getSpaceMemberIsInSpace(spaceId: Long): d<FrontResult<Boolean>> {
        return SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId
            ?: 0)
    }

    fun loadComments(refresh: Boolean) {
        CommentService.getCommentsData(this.parentCommentId, this.spaceId, refresh, this.lastCommentId)
    }


    fun favourComment(commentId: Long, favour: Boolean) {
        CommentService.favour(commentId, favour, true, false)
    }

    fun deleteComment(inner: Inner, commentId: Long) {
        CommentService.deleteComment(inner, commentId)
    }

    fun getSpaceMemberData(spaceId: Long, userId: Long) = SpaceMemberService.getMemberDataFromDb(spaceId, userId)

    init {

        CommentService.getLastestCommentsDataObservable()
                .a(a.a())
                .b(this::onLastestCommentsResult)

        CommentService.getMoreCommentsDataObservable()
                .a(a.a())
                .b(this::onMoreCommentsResult)

        CommentService.favourCommentObservable()
                .a(a.a())
                .b(this::onFavourResult)

        CommentService.deleteCommentObservable()
                .a(a.a())
                .b(this::onDeleteResult)

        RedPacketService.openCommentRedPacketObservable()
                .a(a.a())
                .b(this::onRedPacketResult)

        SpaceMemberService.joinSpaceFromInnerDetailObservable()
                .a(a.a())
                .b(this::onJoinSpaceResult)

        CommentService.removeCommentEmptyObservable()
                .a(a.a())
                .b(this::onEmptyResult)

        CommentService.getIsAddCommentObservable()
                .a(a.a())
                .b(this::onAddCommentResult)
    }
}
