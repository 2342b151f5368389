/*
 * Extends the base detail model with streams for liking comments and answers and for loading a
 * space, plus a call that opens a comment's red packet. Its init subscribes to three service
 * streams on the main thread, adds each subscription to the inherited disposables and reposts
 * results into private subjects. The action methods only call the services, so their outcomes come
 * back later on those streams.
 */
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

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The detail screen's view model: BaseInnerDetailViewModel plus the comment/answer likes and the
 * comment red packets.
 */
class InnerDetailViewModel : BaseInnerDetailViewModel() {
    private val favourCommentSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val spaceSubject = ResultSubject<FrontResult<SpaceData>>()
    private val answerFavourSubject = ResultSubject<FrontResult<Pair<Long, Boolean>>>()

    var searchKeyword:String = ""

    /** Title of the inner's space, for the join prompt of a comment like. */
    var spaceTitle: String = ""

    /**
     * Java callers see this method as getCommentFavourObservable.
     */
    @JvmName("getCommentFavourObservable")
    fun getFavourObservable() = favourCommentSubject.observe()
    fun getSpaceObservable() = spaceSubject.observe()
    /**
     * Java callers see this as getCommentJoinSpaceObservable; it reads the inherited
     * joinSpaceSubject.
     */
    @JvmName("getCommentJoinSpaceObservable")
    fun getJoinSpaceObservable() = joinSpaceSubject.observe()
    fun getAnswerFavourObservable() = answerFavourSubject.observe()

    private fun onFavourResult(result: FrontResult<CommentFavourInfo>) {
        favourCommentSubject.post(result)
    }

    private fun onSpaceResult(result: FrontResult<SpaceData>) {
        spaceSubject.post(result)
    }

    private fun onJoinSpaceResult(result: FrontResult<Pair<Int,SpaceData?>>) {
        joinSpaceSubject.post(result)
    }

    private fun onAnswerFavourResult(result: FrontResult<Pair<Long,Boolean>>) {
        answerFavourSubject.post(result)
    }

    fun favourComment(commentData:CommentData,favour: Boolean,isAnswer:Boolean) {
        // Passes false as the third flag and forwards isAnswer, unlike
        // CommentViewModel.favourComment.
        CommentService.favour(commentData.id,favour,false,isAnswer)
    }

    fun favourAnswer(answerId:Long,favour: Boolean) {
        QuestionService.answerFavour(answerId,favour)
    }

    fun joinSpace(spaceId:Long,source:Int) {
        // Uses the inherited inviteCode and passes true as the last argument.
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId,inviteCode!!,source,true)
    }

    fun openRedPacket(commentData: CommentData, InnerId: Long) {
        // The outcome is published on RedPacketService.openCommentRedPacketObservable, which
        // CommentViewModel subscribes to; this class does not subscribe to it.
        RedPacketService.openCommentRedPacket(commentData,InnerId)
    }

    init {

        // Each subscription is added to the inherited disposables.
        disposables.add(CommentService.favourCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFavourResult))

        disposables.add(SpaceService.getSpaceDataByIdObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onSpaceResult))

        disposables.add(QuestionService.answerFavourObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAnswerFavourResult))
    }
}
