/*
 * Bridges the comment repository to UI observers: repository result streams are subscribed once,
 * moved to the main thread, turned into FrontResult values and republished on private
 * ResultSubject buses exposed by the observe getters. Load, favour and delete calls only send
 * requests, and their outcomes arrive later on those buses. Adding a comment instead returns a
 * Flowable and also announces the change on the add and empty-state buses.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.CommentRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

object CommentService {

    /**
     * Carries the affected Inner with true after a successful add in addCommentData and with false
     * after deleteComment.
     */
    private val isAddCommentBus = ResultSubject<Pair<Inner, Boolean>>()
    /**
     * Only true is ever posted, once per successful add.
     */
    private val removeCommentEmptyBus = ResultSubject<Boolean>()

    //获取评论数据
    private val getLastestCommentsDataBus = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    /**
     * Filled from getCommentsResult with the same conversion as the latest-comments bus.
     */
    private val getMoreCommentsDataBus = ResultSubject<FrontResult<Pair<Long, List<CommentData>>>>()
    private val favourCommentBus = ResultSubject<FrontResult<CommentFavourInfo>>()
    /**
     * Filled from getDeleteResult, not by deleteComment, which only issues the request.
     */
    private val deleteCommentBus = ResultSubject<FrontResult<Boolean>>()

    /**
     * Kotlin runs this block on first access to CommentService, so the four subscriptions are made
     * once and kept for the life of the object.
     */
    init {

        CommentRepository.getLatestCommentsResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<Pair<Long, List<CommentData>>>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    val list = mutableListOf<CommentData>()
                    // The index is the comment's position in this response and restarts at 0 each
                    // time: three comments get 0, 1 and 2. A null list gives an empty page that
                    // still reports success.
                    it.data?.second?.forEachIndexed { index, comment ->
                        val commentData = comment.dataTransform().apply {
                            this.index = index
                        }
                        list.add(commentData)
                    }
                    result.data = Pair(it.data?.first!!, list)
                    result.code = 0
                } else {
                    // Only the code reaches generateError; the repository's msg is only logged.
                    result.generateError(it.code)
                }
                getLastestCommentsDataBus.post(result)
            }


        CommentRepository.getCommentsResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<Pair<Long, List<CommentData>>>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    val list = mutableListOf<CommentData>()
                    // Same indexing as the latest list, so indices repeat across pages.
                    it.data?.second?.forEachIndexed { index, comment ->
                        val commentData = comment.dataTransform().apply {
                            this.index = index
                        }
                        list.add(commentData)
                    }
                    result.data = Pair(it.data?.first!!, list)
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                getMoreCommentsDataBus.post(result)
            }


        CommentRepository.getFavourResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<CommentFavourInfo>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                favourCommentBus.post(result = result)
            }

        CommentRepository.getDeleteResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                deleteCommentBus.post(result = result)
            }
    }

    fun addCommentData(
        inner: Inner,
        content: String?,
        imgUrl: String?,
        attachment: String?,
        replyId: Long?,
        replyUserId: Long?,
        rootId: Long?,
        isAnonymous: Boolean
    ): Flowable<FrontResult<CommentData>> {
        // Created once per call, so every emission of the returned Flowable mutates and returns
        // this same instance.
        val frontResult = FrontResult<CommentData>()
        // replyId, replyUserId, rootId and isAnonymous are passed as redPacketId, targetId,
        // parentId and pushAllFlag. The article id is null when inner has no articleData.
        return CommentRepository.sendComment(
            tweetId = inner.id,
            spaceId = inner.spaceId,
            content = content,
            picture = imgUrl,
            audio = attachment,
            redPacketId = replyId,
            targetId = replyUserId,
            parentId = rootId,
            articleId = inner.articleData?.id,
            pushAllFlag = isAnonymous
        ).map {
            println("logicResult: ${it.code} --> ${it.msg}")
            if (it.code == 0) {
                // These side effects run inside map, so they happen only while the returned
                // Flowable is subscribed, and on the thread where map runs.
                it.data!!.let { dataTransform ->
                    val commentData = dataTransform.dataTransform()
                    frontResult.data = commentData
                    frontResult.code = 0

                    removeCommentEmptyBus.post(result = true)
                    // Set before the add bus is posted, so its listeners read the new comment from
                    // inner.
                    inner.lastCommentData = commentData
                    isAddCommentBus.post(result = Pair(inner, true))
                }
            } else {
                frontResult.generateError(it.code)
            }

            frontResult
        }
    }

    /**
     * The count is lowered right away, before any delete result arrives. The server outcome is
     * reported separately on deleteCommentObservable.
     */
    fun deleteComment(inner: Inner, commentId: Long) {
        CommentRepository.deleteCommentAsync(commentId)
        // A null count is treated as 1 and becomes 0; 5 becomes 4, and 0 becomes -1.
        inner.commentsCount = (inner.commentsCount ?: 1) - 1
        isAddCommentBus.post(result = Pair(inner, false))
    }

    //获取最新评论：isMore:false
    //获取其他评论：isMore:true
    fun getCommentsData(innerId: Long, currentId: Long, isMore: Boolean, articleId: Long?) {
        // Results come back through the init subscriptions, not as a return value.
        CommentRepository.loadCommentsAsync(innerId, currentId, isMore, articleId)
    }

    fun favour(commentId: Long, favour: Boolean, left: Boolean, both: Boolean) {
        CommentRepository.favourCommentAsync(commentId, favour, left, both)
    }

    fun getCommentByIdFromDb(commentId: Long): CommentData? {
        // Returns null when the comment is not cached.
        val commentEntity = CommentRepository.getCachedComment(commentId) ?: return null
        return commentEntity.dataTransform()
    }

    /**
     * Each getter exposes a bus's stream. All buses post on the main thread except the add and
     * empty-state buses, which post from addCommentData's map or from deleteComment's caller.
     */
    fun getLastestCommentsDataObservable() = getLastestCommentsDataBus.observe()

    fun getMoreCommentsDataObservable() = getMoreCommentsDataBus.observe()

    fun getIsAddCommentObservable() = isAddCommentBus.observe()

    fun removeCommentEmptyObservable() = removeCommentEmptyBus.observe()

    fun deleteCommentObservable() = deleteCommentBus.observe()

    fun favourCommentObservable() = favourCommentBus.observe()
}
