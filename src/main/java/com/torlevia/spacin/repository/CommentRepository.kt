/*
 * Loads, posts, favours and deletes comments through CommentApi, turning each server reply or
 * failure into a LogicResult and writing successful comments and favour changes into CommentDao.
 * Most operations come in two forms: a method returning a Flowable for callers that subscribe
 * themselves, and an Async variant that runs it on the io scheduler, switches to the main thread
 * and posts the result into one of four ResultSubjects that the get...Result methods expose.
 * Posting a comment first sends its text to WeChatApi's content check and only calls the post
 * endpoint when that check does not return 87014. Every chain ends in onErrorReturn, so failures
 * arrive as a LogicResult carrying ExceptionHandle's message and code.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CommentApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.Comment
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseComment
import com.torlevia.spacin.bean.updateCommentImgUri
import com.torlevia.spacin.database.CommentDao
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object CommentRepository {
    private val commentApi = CommentApi.instance
    private val weChatApi = WeChatApi.create()

    /**
     * Latest and paged loads post to separate subjects, so a screen observing one never receives
     * the other's lists; the Pair's Long is the tweetId that the list belongs to.
     */
    private val latestCommentsResult = ResultSubject<LogicResult<Pair<Long, MutableList<Comment>>>>()
    private val commentsResult = ResultSubject<LogicResult<Pair<Long, MutableList<Comment>>>>()
    private val favourResult = ResultSubject<LogicResult<CommentFavourInfo>>()
    private val deleteResult = ResultSubject<LogicResult<Boolean>>()

    /**
     * The subscriber only handles onNext because loadComments already maps errors into a result;
     * the returned Disposable is dropped, so the request cannot be cancelled from here.
     */
    fun loadCommentsAsync(tweetId: Long, spaceId: Long, latest: Boolean, coreBookmarkId: Long?) {
        loadComments(tweetId, spaceId, latest, coreBookmarkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (latest) latestCommentsResult.post(it) else commentsResult.post(it) }
    }

    fun loadComments(tweetId: Long, spaceId: Long, latest: Boolean, coreBookmarkId: Long?): Flowable<LogicResult<Pair<Long, MutableList<Comment>>>> {
        // One result object is created per call and mutated by whichever parse or error handler
        // runs, so subscribing twice to the same returned Flowable writes into the same instance.
        val result = LogicResult<Pair<Long, MutableList<Comment>>>()

        // The header is only sent when AppState.enabled is false; otherwise null is passed to the
        // API for authorization.
        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        // The latest branch asks for comments by tweet and ignores coreBookmarkId; the other
        // branch passes coreBookmarkId, which may be null, to getComments.
        return if (latest) {
            commentApi.getCommentsByTweet(tweetId, authorization)
                .map {
                    parseLatestCommentsResponse(result, tweetId, spaceId, it)
                }
                .onErrorReturn {
                    handleLatestCommentError(result, it)
                }
        } else {
            commentApi.getComments(tweetId, coreBookmarkId, authorization)
                .map {
                    parseCommentsResponse(result, tweetId, spaceId, it)
                }
                .onErrorReturn {
                    handleCommentsError(result, it)
                }
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * msg is set before code, so ExceptionHandle.errorCode is read after handleException has run
     * on this throwable.
     */
    private fun handleCommentsError(
        result: LogicResult<Pair<Long, MutableList<Comment>>>,
        throwable: Throwable
    ): LogicResult<Pair<Long, MutableList<Comment>>> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Code 0 is the only success case; for any other code the result keeps the server's code and
     * message and data stays unset.
     */
    private fun parseCommentsResponse(
        result: LogicResult<Pair<Long, MutableList<Comment>>>,
        tweetId: Long,
        spaceId: Long,
        webResult: WebResult
    ): LogicResult<Pair<Long, MutableList<Comment>>> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val list = mutableListOf<Comment>()
            // A null data on code 0 throws here inside map, and onErrorReturn then overwrites code
            // and msg on this same result with the exception's values.
            webResult.data!!.asJsonArray.forEach {
                val comment = parseComment(it, tweetId, spaceId)
                updateCommentImgUri(comment)
                list.add(comment)
            }
            // Comments are cached before the result is returned, so getCachedComment can find them
            // once observers receive the list.
            CommentDao.saveComments(list)
            result.data = Pair(tweetId, list)
        }
        return result
    }

    private fun handleLatestCommentError(
        result: LogicResult<Pair<Long, MutableList<Comment>>>,
        throwable: Throwable
    ): LogicResult<Pair<Long, MutableList<Comment>>> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Does the same work as parseCommentsResponse for the latest branch; a change to parsing,
     * image URI handling or caching has to be made in both.
     */
    private fun parseLatestCommentsResponse(
        result: LogicResult<Pair<Long, MutableList<Comment>>>,
        tweetId: Long,
        spaceId: Long,
        webResult: WebResult
    ): LogicResult<Pair<Long, MutableList<Comment>>> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val list = mutableListOf<Comment>()
            webResult.data!!.asJsonArray.forEach {
                val comment = parseComment(it, tweetId, spaceId)
                updateCommentImgUri(comment)
                list.add(comment)
            }
            CommentDao.saveComments(list)
            result.data = Pair(tweetId, list)
        }
        return result
    }

    /**
     * Returns only what CommentDao holds, which is filled by successful loads and posts; no
     * network call is made.
     */
    fun getCachedComment(commentId: Long): Comment? {
        return CommentDao.getComment(commentId)
    }

    fun getLatestCommentsResult(): Observable<LogicResult<Pair<Long, MutableList<Comment>>>> {
        return latestCommentsResult.observe()
    }

    fun getCommentsResult(): Observable<LogicResult<Pair<Long, MutableList<Comment>>>> {
        return commentsResult.observe()
    }

    /**
     * The content check and the post run in sequence on one stream, and the returned Flowable
     * emits a single LogicResult whether the text was rejected, posted or failed.
     */
    fun sendComment(
        tweetId: Long,
        spaceId: Long,
        content: String?,
        picture: String?,
        audio: String?,
        redPacketId: Long?,
        targetId: Long?,
        parentId: Long?,
        articleId: Long?,
        pushAllFlag: Boolean
    ): Flowable<LogicResult<Comment>> {
        val result = LogicResult<Comment>()
        // Optional fields are left out of the body when null; an empty string is still added, so
        // content "" is posted as an empty content field.
        val jsonObject = JsonObject()
        jsonObject.addProperty("spaceId", spaceId)
        content?.let {
            jsonObject.addProperty("content", it)
        }
        picture?.let {
            jsonObject.addProperty("picture", it)
        }
        audio?.let {
            jsonObject.addProperty("audio", it)
        }
        redPacketId?.let {
            jsonObject.addProperty("redPacketId", it)
        }
        targetId?.let {
            jsonObject.addProperty("targetId", it)
        }
        parentId?.let {
            jsonObject.addProperty("parentId", it)
        }
        articleId?.let {
            jsonObject.addProperty("articleId", it)
        }
        // pushAllFlag is always sent, unlike the nullable fields above.
        jsonObject.addProperty("pushAllFlag", pushAllFlag)

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        // This shadows the parameter for the content check only: null or "" is checked as "empty",
        // while the post body built above keeps the original value.
        val content = content.isNullOrEmpty().let {
            if (it) {
                "empty"
            } else {
                content
            }
        }
        val antiContentJsonObject = JsonObject()
        antiContentJsonObject.addProperty("content", content)
        // defer postpones building the check call until subscription, so an exception thrown
        // there, including one from authorization!!, becomes a stream error caught by the
        // onErrorReturn below instead of throwing out of sendComment.
        return Observable.defer { weChatApi.verifyAntiContent(antiContentJsonObject, authorization!!) }.map {
            // 87014 marks content rejected by the check
            val rejected = it.code == 87014
            if (rejected) {
                result.code = 87014
                result.msg = it.message
            }
            rejected
        }
            .toFlowable(BackpressureStrategy.BUFFER).flatMap {
                if (it) {
                    // Rejected content is not posted
                    Flowable.just(result)
                } else {
                    commentApi.postComment(jsonObject, tweetId, authorization)
                        .map {
                            parseCommentResponse(result, tweetId, spaceId, it)
                        }.toFlowable(BackpressureStrategy.BUFFER)
                }
            }
            .onErrorReturn {
                handleSendCommentError(result, it)
            }
    }

    /**
     * On success the parsed comment is saved to CommentDao and returned; on other codes data stays
     * unset and nothing is cached.
     */
    private fun parseCommentResponse(
        result: LogicResult<Comment>,
        tweetId: Long,
        spaceId: Long,
        webResult: WebResult
    ): LogicResult<Comment> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val comment = parseComment(webResult.data!!, tweetId, spaceId)
            updateCommentImgUri(comment)
            result.data = comment
            CommentDao.saveComment(comment)
        }
        return result
    }

    private fun handleSendCommentError(result: LogicResult<Comment>, throwable: Throwable): LogicResult<Comment> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Emits on the main thread into favourResult; as with the other Async methods, errors are
     * already mapped and the Disposable is dropped.
     */
    fun favourCommentAsync(commentId: Long, favour: Boolean, flagA: Boolean, flagB: Boolean) {
        favourComment(commentId, favour, flagA, flagB)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { favourResult.post(it) }
    }

    fun favourComment(
        commentId: Long,
        favour: Boolean,
        flagA: Boolean,
        flagB: Boolean
    ): Flowable<LogicResult<CommentFavourInfo>> {
        val result = LogicResult<CommentFavourInfo>()

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        // favour true calls favourComment and false calls unfavourComment; both paths build the
        // same kind of result from the same inputs.
        val single = if (favour) {
            commentApi.favourComment(commentId, authorization)
                .map {
                    parseFavourResponse(result, favour, commentId, flagA, flagB, it)
                }
                .onErrorReturn {
                    handleFavourError(result, it)
                }
        } else {
            commentApi.unfavourComment(commentId, authorization)
                .map {
                    parseCancelFavourResponse(result, favour, commentId, flagA, flagB, it)
                }
                .onErrorReturn {
                    handleFavourCancelError(result, it)
                }
        }

        return single.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * flagA and flagB are not used for the request; they are carried back unchanged in
     * CommentFavourInfo so observers receive them with the outcome.
     */
    private fun parseFavourResponse(
        result: LogicResult<CommentFavourInfo>,
        favour: Boolean,
        commentId: Long,
        flagA: Boolean,
        flagB: Boolean,
        webResult: WebResult
    ): LogicResult<CommentFavourInfo> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = CommentFavourInfo(favour, commentId, flagA, flagB)
            // The cached comment's favour state is only updated after the server returns code 0.
            CommentDao.updateFavour(commentId, favour)
        }
        return result
    }

    private fun handleFavourError(result: LogicResult<CommentFavourInfo>, throwable: Throwable): LogicResult<CommentFavourInfo> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Mirrors parseFavourResponse for the cancel path, storing favour (false here) to CommentDao
     * on code 0.
     */
    private fun parseCancelFavourResponse(
        result: LogicResult<CommentFavourInfo>,
        favour: Boolean,
        commentId: Long,
        flagA: Boolean,
        flagB: Boolean,
        webResult: WebResult
    ): LogicResult<CommentFavourInfo> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = CommentFavourInfo(favour, commentId, flagA, flagB)
            CommentDao.updateFavour(commentId, favour)
        }
        return result
    }

    private fun handleFavourCancelError(result: LogicResult<CommentFavourInfo>, throwable: Throwable): LogicResult<CommentFavourInfo> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    fun getFavourResult(): Observable<LogicResult<CommentFavourInfo>> {
        return favourResult.observe()
    }

    fun deleteCommentAsync(commentId: Long) {
        deleteComment(commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { deleteResult.post(it) }
    }

    /**
     * Deletion does not touch CommentDao, so getCachedComment can still return the comment
     * afterwards.
     */
    fun deleteComment(commentId: Long): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        return commentApi.deleteComment(commentId, authorization)
            .map {
                parseDeleteResponse(result, it)
            }
            .onErrorReturn {
                handleDeleteError(result, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun parseDeleteResponse(result: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        // data is only set on code 0; on any other code it stays unset, so observers should check
        // code rather than data.
        if (result.code == 0) {
            result.data = true
        }
        return result
    }

    private fun handleDeleteError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    fun getDeleteResult(): Observable<LogicResult<Boolean>> {
        return deleteResult.observe()
    }
}
