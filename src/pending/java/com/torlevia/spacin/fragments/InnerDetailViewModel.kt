package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.u.c.a

class InnerDetailViewModel {
    private val favourCommentSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val spaceSubject = ResultSubject<FrontResult<SpaceData>>()
    private val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData>>>()
    private val answerFavourSubject = ResultSubject<FrontResult<Pair<Long, Boolean>>>()

    var inviteCode: String?=""
    var searchKeyword:String = ""

    fun getFavourObservable() = favourCommentSubject.asObservable()
    fun getSpaceObservable() = spaceSubject.asObservable()
    fun getJoinSpaceObservable() = joinSpaceSubject.asObservable()
    fun getAnswerFavourObservable() = answerFavourSubject.asObservable()

    private fun onFavourResult(result: FrontResult<CommentFavourInfo>) {
        favourCommentSubject.publish(result)
    }

    private fun onSpaceResult(result: FrontResult<SpaceData>) {
        spaceSubject.publish(result)
    }

    private fun onJoinSpaceResult(result: FrontResult<Pair<Int,SpaceData>>) {
        joinSpaceSubject.publish(result)
    }

    private fun onAnswerFavourResult(result: FrontResult<Pair<Long,Boolean>>) {
        answerFavourSubject.publish(result)
    }

    fun favourComment(commentData:CommentData,favour: Boolean,isAnswer:Boolean) {
        CommentService.favour(commentData.id,favour,false,isAnswer)
    }

    fun favourAnswer(answerId:Long,favour: Boolean) {
        QuestionService.answerFavour(answerId,favour)
    }

    fun joinSpace(spaceId:Long,source:Int) {
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId,inviteCode!!,source,true)
    }

    fun openRedPacket(commentData: CommentData, InnerId: Long) {
        RedPacketService.openCommentRedPacket(commentData,InnerId)
    }

    init {

        CommentService.favourCommentObservable()
            .a(a.a())
            .b(this::onFavourResult)

        SpaceService.getSpaceDataByIdObservable()
            .a(a.a())
            .b(this::onSpaceResult)

        SpaceMemberService.joinSpaceFromInnerDetailObservable()
            .a(a.a())
            .b(this::onJoinSpaceResult)

        QuestionService.answerFavourObservable()
            .a(a.a())
            .b(this::onAnswerFavourResult)
    }
}
