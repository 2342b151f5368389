/*
 * Loads, posts and updates collections, their items and their comments through collectionApi, and
 * publishes every outcome as a LogicResult on one of ten result subjects. Each public load or
 * action method takes a request Flowable from a fetch or request method, runs it on
 * Schedulers.io(), switches to the Android main thread and hands the result to an emit method that
 * posts it to the matching subject. Screens read those results through the get…Subject accessors.
 * Every request creates one fresh LogicResult. The map step fills it from the WebResult code,
 * message and parsed JSON, or onErrorReturn fills it from ExceptionHandle, so a failed call still
 * ends in a posted result. Adding a comment first sends the text to a content check and posts it
 * only when that check does not reject it.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CollectionApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.Collection
import com.torlevia.spacin.bean.CollectionComment
import com.torlevia.spacin.bean.CollectionItem
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseCollection
import com.torlevia.spacin.bean.parseCollectionComment
import com.torlevia.spacin.bean.parseCollectionItem
import com.torlevia.spacin.bean.updateCollectionCommentImgUri
import com.torlevia.spacin.bean.updateCollectionImgUri
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField

import com.orhanobut.logger.Logger

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.reactivestreams.Publisher

/**
 * A Kotlin object, so the two API handles and all subjects are shared by every caller. Two
 * concurrent requests of the same kind post to the same subject, each at the moment it completes.
 */
object CollectionRepository {

    /**
     * Only requestAddComment uses this handle, for the content check that runs before a comment is
     * posted.
     */
    private val weChatApi = WeChatApi.create()
    private val collectionApi = CollectionApi.instance

    /**
     * Each value pairs the requestId string read from the response with the parsed collections.
     */
    private val collectionsWithRequestIdSubject =
        ResultSubject<LogicResult<Pair<String, List<Collection>>>>()

    private val collectionListSubject =
        ResultSubject<LogicResult<List<Collection>>>()

    /**
     * Both this subject and replyCommentListSubject are fed by the same fetchCommentList call; the
     * isReply argument of loadCommentList picks the one that receives the result.
     */
    private val commentListSubject =
        ResultSubject<LogicResult<List<CollectionComment>>>()

    private val replyCommentListSubject =
        ResultSubject<LogicResult<List<CollectionComment>>>()

    /**
     * The Triple holds the total count, the collections of the requested page, and whether the
     * request was made with a null userId.
     */
    private val collectionPageSubject =
        ResultSubject<LogicResult<Triple<Int, List<Collection>, Boolean>>>()

    private val collectionItemListSubject =
        ResultSubject<LogicResult<List<CollectionItem>>>()

    private val collectionSubject =
        ResultSubject<LogicResult<Collection>>()

    private val commentSubject =
        ResultSubject<LogicResult<CollectionComment>>()

    /**
     * Only deleteCollection feeds this subject; data is true after a successful delete and stays
     * null otherwise.
     */
    private val booleanSubject =
        ResultSubject<LogicResult<Boolean>>()

    /**
     * Fed by commentFavour for both like and unlike requests.
     */
    private val favourInfoSubject =
        ResultSubject<LogicResult<CommentFavourInfo>>()

    /**
     * Each accessor returns the subject's observe() view. Callers subscribe there, because the
     * load methods return nothing.
     */
    fun getCommentSubject() = commentSubject.observe()

    fun getBooleanSubject() = booleanSubject.observe()

    fun getFavourInfoSubject() = favourInfoSubject.observe()

    fun getReplyCommentListSubject() = replyCommentListSubject.observe()

    fun getCommentListSubject() = commentListSubject.observe()

    fun getCollectionItemListSubject() = collectionItemListSubject.observe()

    fun getCollectionsWithRequestIdSubject() = collectionsWithRequestIdSubject.observe()

    fun getCollectionSubject() = collectionSubject.observe()

    fun getCollectionPageSubject() = collectionPageSubject.observe()

    fun getCollectionListSubject() = collectionListSubject.observe()

    /**
     * The emit methods are the Consumers passed to subscribe, so they run on the Android main
     * thread after observeOn.
     */
    private fun emitBoolean(result: LogicResult<Boolean>) {
        booleanSubject.post(result)
    }

    private fun emitFavourInfo(result: LogicResult<CommentFavourInfo>) {
        favourInfoSubject.post(result)
    }

    private fun emitCollectionItems(result: LogicResult<List<CollectionItem>>) {
        collectionItemListSubject.post(result)
    }

    private fun emitCollectionsWithRequestId(result: LogicResult<Pair<String, List<Collection>>>) {
        collectionsWithRequestIdSubject.post(result)
    }

    private fun emitCollectionPage(result: LogicResult<Triple<Int, List<Collection>, Boolean>>) {
        collectionPageSubject.post(result)
    }

    private fun emitCollectionList(result: LogicResult<List<Collection>>) {
        collectionListSubject.post(result)
    }

    /**
     * All apply…Error helpers work the same way: the message comes from
     * ExceptionHandle.handleException, the code is read from ExceptionHandle.errorCode after that
     * call, and data is left as the map step left it.
     */
    private fun applyCollectionPageError(
        logicResult: LogicResult<Triple<Int, List<Collection>, Boolean>>,
        throwable: Throwable,
    ): LogicResult<Triple<Int, List<Collection>, Boolean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun applyCollectionListError(
        logicResult: LogicResult<List<Collection>>,
        throwable: Throwable,
    ): LogicResult<List<Collection>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * The result reaches booleanSubject, with data true when the server answered code 0.
     */
    fun deleteCollection(collectionId: Long) {
        requestDeleteCollection(collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitBoolean))
    }

    /**
     * Items arrive on collectionItemListSubject, with blocked articles already removed by
     * mapCollectionItems.
     */
    fun loadCollectionItems(collectionId: Long) {
        fetchCollectionItems(collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitCollectionItems))
    }

    /**
     * The response is also expected to carry a requestId, which is returned next to the list.
     */
    private fun fetchCollectionsWithRequestId(
        type: Int,
        requestId: String,
    ): Flowable<LogicResult<Pair<String, List<Collection>>>> {
        val logicResult = LogicResult<Pair<String, List<Collection>>>()
        // When AppState.enabled is false the authorization from ApiPath is sent as the key;
        // otherwise the key is null. Every request in this object repeats this rule.
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.getHotFavourites(type, requestId, key)
            .map { webResult -> mapCollectionsWithRequestId(logicResult, webResult) }
            .onErrorReturn { throwable -> applyCollectionsWithRequestIdError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Builds the item list and gives each kept item its position in that list.
     */
    private fun mapCollectionItems(
        logicResult: LogicResult<List<CollectionItem>>,
        webResult: WebResult,
    ): LogicResult<List<CollectionItem>> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // For a non-zero code only code and msg are copied, and data stays null.
        if (logicResult.code == 0) {
            val items = java.util.ArrayList<CollectionItem>()
            // index counts only the items that are kept
            var index = 0
            // A JSON null body gives an empty list. A missing data field makes the !! throw inside
            // map, and onErrorReturn turns that into an error result.
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonArray.forEach { collectionItemJson ->
                    val collectionItem = parseCollectionItem(collectionItemJson)
                    // The safe calls yield null when tweet or article is missing, and null is not
                    // 2, so such items are kept. Example: statuses [0, 2, null] keep the first and
                    // third items with index 0 and 1.
                    if (collectionItem.tweet?.article?.status != 2) {
                        collectionItem.index = index
                        items.add(collectionItem)
                        index++
                    } else {
                        println("can not add block article")
                    }
                }
            }
            logicResult.data = items
        }
        return logicResult
    }

    private fun applyCollectionItemsError(
        logicResult: LogicResult<List<CollectionItem>>,
        throwable: Throwable,
    ): LogicResult<List<CollectionItem>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Reads the "favourites" array and the "requestId" string from the data object, and sets each
     * collection's image URI before adding it.
     */
    private fun mapCollectionsWithRequestId(
        logicResult: LogicResult<Pair<String, List<Collection>>>,
        webResult: WebResult,
    ): LogicResult<Pair<String, List<Collection>>> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val items = java.util.ArrayList<Collection>()
            if (!webResult.data!!.isJsonNull) {
                webResult.data!!.asJsonObject.get("favourites").asJsonArray.forEach { element ->
                    val collection = parseCollection(element)
                    updateCollectionImgUri(collection)
                    items.add(collection)
                }
            }
            // The requestId is read even when the list was skipped. With a JSON null body,
            // asJsonObject throws here and the result goes through onErrorReturn instead.
            logicResult.data =
                Pair(webResult.data!!.asJsonObject.get("requestId").asString, items)
        }
        return logicResult
    }

    private fun applyCollectionsWithRequestIdError(
        logicResult: LogicResult<Pair<String, List<Collection>>>,
        throwable: Throwable,
    ): LogicResult<Pair<String, List<Collection>>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Code 0 gives three cases: data absent leaves data null, a JSON null body gives an empty
     * list, and otherwise the "content" array is parsed.
     */
    private fun mapCollectionList(
        logicResult: LogicResult<List<Collection>>,
        webResult: WebResult,
    ): LogicResult<List<Collection>> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val items = java.util.ArrayList<Collection>()
            val data = webResult.data
            if (data != null) {
                if (!data.isJsonNull) {
                    data.asJsonObject.get("content").asJsonArray.forEach { element ->
                        val collection = parseCollection(element)
                        updateCollectionImgUri(collection)
                        items.add(collection)
                    }
                }
                logicResult.data = items
            }
        }
        return logicResult
    }

    fun loadCollection(collectionId: Long) {
        fetchCollection(collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitCollection))
    }

    private fun emitCollection(result: LogicResult<Collection>) {
        collectionSubject.post(result)
    }

    /**
     * Requires a data object with a "list" array. If it is absent, the exception thrown here is
     * turned into an error result by applyCommentsError.
     */
    private fun mapCommentList(
        logicResult: LogicResult<List<CollectionComment>>,
        webResult: WebResult,
    ): LogicResult<List<CollectionComment>> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val items = java.util.ArrayList<CollectionComment>()
            webResult.data!!.asJsonObject.get("list").asJsonArray.forEach { element ->
                val comment = parseCollectionComment(element)
                updateCollectionCommentImgUri(comment)
                items.add(comment)
            }
            logicResult.data = items
        }
        return logicResult
    }

    /**
     * The list and its requestId arrive together on collectionsWithRequestIdSubject.
     */
    fun loadCollectionsWithRequestId(type: Int, requestId: String) {
        fetchCollectionsWithRequestId(type, requestId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitCollectionsWithRequestId))
    }

    /**
     * cursor may be null and is passed to the API unchanged. The same request serves both
     * top-level comments and replies.
     */
    private fun fetchCommentList(
        cursor: Long?,
        collectionId: Long,
    ): Flowable<LogicResult<List<CollectionComment>>> {
        val logicResult = LogicResult<List<CollectionComment>>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.getFavouriteComments(collectionId, cursor, key)
            .map { webResult -> mapCommentList(logicResult, webResult) }
            .onErrorReturn { throwable -> applyCommentsError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * With code 0 but a JSON null body, data stays null, so receivers must check data as well as
     * code.
     */
    private fun mapCollection(
        logicResult: LogicResult<Collection>,
        webResult: WebResult,
    ): LogicResult<Collection> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && !webResult.data!!.isJsonNull) {
            val collection = parseCollection(webResult.data!!)
            updateCollectionImgUri(collection)
            logicResult.data = collection
        }
        return logicResult
    }

    /**
     * The collections of one space, fetched page by page. page and size are passed through
     * unchanged.
     */
    private fun fetchCollectionList(
        page: Int,
        size: Int,
        spaceId: Long,
    ): Flowable<LogicResult<List<Collection>>> {
        val logicResult = LogicResult<List<Collection>>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        // The false flag and the two "field,direction" strings are fixed. Only page, size and
        // spaceId change between calls.
        return collectionApi.getFavourites(
            page,
            size,
            spaceId,
            false,
            listOf("seq,asc", "id,desc"),
            key
        )
            .map { webResult -> mapCollectionList(logicResult, webResult) }
            .onErrorReturn { throwable -> applyCollectionListError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun loadCollectionList(page: Int, size: Int, spaceId: Long) {
        fetchCollectionList(page, size, spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitCollectionList))
    }

    /**
     * Reads nothing from the body. Success is shown by data being true, and any non-zero code
     * leaves data null.
     */
    private fun mapDeleteResult(
        logicResult: LogicResult<Boolean>,
        webResult: WebResult,
    ): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    /**
     * The result goes to collectionPageSubject; a null userId is recorded in the third element of
     * the Triple.
     */
    fun loadCollectionPage(userId: Long?, page: Long) {
        fetchCollectionPage(userId, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitCollectionPage))
    }

    /**
     * Public and without schedulers, so a caller using it directly chooses its own threads.
     * loadCollectionPage wraps it with io and main-thread scheduling.
     */
    fun fetchCollectionPage(
        userId: Long?,
        page: Long,
    ): Flowable<LogicResult<Triple<Int, List<Collection>, Boolean>>> {
        val logicResult = LogicResult<Triple<Int, List<Collection>, Boolean>>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.getMyFavourites(userId, page, key)
            .map { webResult -> mapCollectionPage(logicResult, userId, webResult) }
            .onErrorReturn { throwable -> applyCollectionPageError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * isReply only picks the subject. The request itself is the same for replies and for top-level
     * comments.
     */
    fun loadCommentList(cursor: Long?, collectionId: Long, isReply: Boolean) {
        fetchCommentList(cursor, collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<LogicResult<List<CollectionComment>>> { result -> emitComments(isReply, result) })
    }

    /**
     * Parsing and the status filter happen in mapCollectionItems.
     */
    private fun fetchCollectionItems(collectionId: Long): Flowable<LogicResult<List<CollectionItem>>> {
        val logicResult = LogicResult<List<CollectionItem>>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.getFavouriteArticles(collectionId, key)
            .map { webResult -> mapCollectionItems(logicResult, webResult) }
            .onErrorReturn { throwable -> applyCollectionItemsError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applyCollectionError(
        logicResult: LogicResult<Collection>,
        throwable: Throwable,
    ): LogicResult<Collection> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun applyCommentsError(
        logicResult: LogicResult<List<CollectionComment>>,
        throwable: Throwable,
    ): LogicResult<List<CollectionComment>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * true posts to replyCommentListSubject, false to commentListSubject.
     */
    private fun emitComments(isReply: Boolean, result: LogicResult<List<CollectionComment>>) {
        if (isReply) replyCommentListSubject.post(result)
        else commentListSubject.post(result)
    }

    /**
     * A single collection by id, with its image URI set by mapCollection.
     */
    private fun fetchCollection(collectionId: Long): Flowable<LogicResult<Collection>> {
        val logicResult = LogicResult<Collection>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.getFavourite(collectionId, key)
            .map { webResult -> mapCollection(logicResult, webResult) }
            .onErrorReturn { throwable -> applyCollectionError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applyCancelFavourError(
        logicResult: LogicResult<CommentFavourInfo>,
        throwable: Throwable,
    ): LogicResult<CommentFavourInfo> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Chains the content check and the post. One LogicResult is shared by isContentBlocked,
     * mapComment and applyCommentError, so the last step to run decides its code and message. The
     * onErrorReturn at the end covers the check, the decision and the post.
     */
    private fun requestAddComment(
        collectionId: Long,
        content: String,
        star: Int,
        spaceId: Long,
    ): Flowable<LogicResult<CollectionComment>> {
        val logicResult = LogicResult<CollectionComment>()
        // The body actually posted keeps the original content, even when that content is empty.
        val commentParams = JsonObject().apply {
            addProperty("content", content)
            addProperty("star", star)
            addProperty("spaceId", spaceId)
        }
        // Only the text sent to the check gets "empty" in place of an empty string; the posted
        // comment is not changed.
        val moderatedContent = JsonObject().apply {
            addProperty("content", content.ifEmpty { "empty" })
        }
        val key = if (!AppState.enabled) ApiPath.authorization else null
        // defer builds the check request only when subscribed, so it runs on the io scheduler
        // chosen by addComment. Its WebResult is reduced to a Boolean for the flatMap below.
        return Flowable.defer<Boolean> {
            weChatApi
                .verifyAntiContent(moderatedContent, key!!)
                .map { result -> isContentBlocked(logicResult, result) }
                .toFlowable(BackpressureStrategy.BUFFER)
        }.flatMap(
                Function<Boolean, Publisher<LogicResult<CollectionComment>>> { blocked ->
                    postUnlessBlocked(
                        commentParams,
                        collectionId,
                        key,
                        logicResult,
                        blocked,
                    )
                },
            )
            .onErrorReturn { throwable -> applyCommentError(logicResult, throwable) }
    }

    /**
     * favour picks like or unlike; flag is carried unchanged into the CommentFavourInfo that is
     * posted on favourInfoSubject.
     */
    fun commentFavour(commentId: Long, favour: Boolean, flag: Boolean) {
        requestCommentFavour(commentId, favour, flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitFavourInfo))
    }

    /**
     * A rejected text arrives on commentSubject with code 87014 and null data. A posted comment
     * arrives with the server's code and the parsed comment.
     */
    fun addComment(collectionId: Long, content: String, star: Int, spaceId: Long) {
        requestAddComment(collectionId, content, star, spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer(::emitComment))
    }

    private fun applyFavourError(
        logicResult: LogicResult<CommentFavourInfo>,
        throwable: Throwable,
    ): LogicResult<CommentFavourInfo> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun applyCommentError(
        logicResult: LogicResult<CollectionComment>,
        throwable: Throwable,
    ): LogicResult<CollectionComment> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun emitComment(result: LogicResult<CollectionComment>) {
        commentSubject.post(result)
    }

    /**
     * Example: data {"total":5,"list":[a,b]} with a null userId gives Triple(5, [a, b], true). A
     * non-zero code leaves data null.
     */
    private fun mapCollectionPage(
        logicResult: LogicResult<Triple<Int, List<Collection>, Boolean>>,
        userId: Long?,
        webResult: WebResult,
    ): LogicResult<Triple<Int, List<Collection>, Boolean>> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val items = java.util.ArrayList<Collection>()
            // total falls back to 0 when the body is JSON null or has no "total" field.
            val totalCount = if (!webResult.data!!.isJsonNull) {
                if (webResult.data!!.asJsonObject.hasJsonField("total")) webResult.data!!.asJsonObject.get("total")
                    .asInt
                else 0
            } else {
                0
            }

            // A missing "list" field gives an empty list rather than an error, unlike
            // mapCommentList.
            if (!webResult.data!!.isJsonNull && webResult.data!!.asJsonObject.hasJsonField("list")) {
                webResult.data!!.asJsonObject.get("list").asJsonArray.forEach { element ->
                    val collection = parseCollection(element)
                    updateCollectionImgUri(collection)
                    items.add(collection)
                }
            }
            logicResult.data =
                Triple(totalCount, items, userId == null)
        }
        return logicResult
    }

    /**
     * Runs only on the post path. It overwrites the code and message of the shared LogicResult,
     * and sets the parsed comment, with its image URI, only for code 0 and a non-null body.
     */
    private fun mapComment(
        logicResult: LogicResult<CollectionComment>,
        webResult: WebResult,
    ): LogicResult<CollectionComment> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && !webResult.data!!.isJsonNull) {
            val comment = parseCollectionComment(webResult.data!!)
            updateCollectionCommentImgUri(comment)
            logicResult.data = comment
        }
        return logicResult
    }

    /**
     * Public and returns the Flowable without schedulers. deleteCollection adds io and main-thread
     * scheduling around it.
     */
    fun requestDeleteCollection(collectionId: Long): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        return collectionApi.deleteFavouriteComment(collectionId, key)
            .map { webResult -> mapDeleteResult(logicResult, webResult) }
            .onErrorReturn { throwable -> applyDeleteError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Only code 87014 blocks. Any other code, errors included, returns false and leaves
     * logicResult untouched, so the comment is still posted.
     */
    private fun isContentBlocked(logicResult: LogicResult<CollectionComment>, webResult: WebResult): Boolean {
        // 87014: the content check rejected the text
        val blocked = webResult.code == 87014
        if (blocked) {
            logicResult.code = 87014
            logicResult.msg = webResult.message
        }
        return blocked
    }

    private fun applyDeleteError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable,
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Both branches end as a Flowable through the single toFlowable call after the if/else. Each
     * branch has its own map and error handler.
     */
    fun requestCommentFavour(
        commentId: Long,
        favour: Boolean,
        flag: Boolean,
    ): Flowable<LogicResult<CommentFavourInfo>> {
        val logicResult = LogicResult<CommentFavourInfo>()
        val key = if (!AppState.enabled) ApiPath.authorization else null
        // true sends a like request, false an unlike request, for the same commentId.
        return if (favour) {
            collectionApi
                .likeFavouriteComment(commentId, key)
                .map { webResult -> mapFavourResult(logicResult, favour, commentId, flag, webResult) }
                .onErrorReturn { throwable -> applyFavourError(logicResult, throwable) }
        } else {
            collectionApi
                .unlikeFavouriteComment(commentId, key)
                .map { webResult ->
                    mapCancelFavourResult(
                        logicResult,
                        favour,
                        commentId,
                        flag,
                        webResult,
                    )
                }
                .onErrorReturn { throwable -> applyCancelFavourError(logicResult, throwable) }
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Posts the comment unless the check blocked it. A blocked result is emitted as it stands, with
     * code 87014 and null data, and postFavouriteComment is never called.
     */
    private fun postUnlessBlocked(
        requestJson: JsonObject,
        collectionId: Long,
        authorization: String?,
        logicResult: LogicResult<CollectionComment>,
        blocked: Boolean,
    ): Publisher<LogicResult<CollectionComment>> {
        if (blocked) {
            return Flowable.just(logicResult)
        }
        // This map has no onErrorReturn of its own; failures of the post reach the one at the end
        // of requestAddComment.
        return collectionApi.postFavouriteComment(requestJson, collectionId, authorization)
            .map { result -> mapComment(logicResult, result) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0, data echoes the request arguments with false as the fourth field; the response
     * body is not read.
     */
    private fun mapFavourResult(
        logicResult: LogicResult<CommentFavourInfo>,
        favour: Boolean,
        commentId: Long,
        flag: Boolean,
        webResult: WebResult,
    ): LogicResult<CommentFavourInfo> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data =
                CommentFavourInfo(
                    favour,
                    commentId,
                    flag,
                    false,
                )
        }
        return logicResult
    }

    /**
     * Same mapping as mapFavourResult, applied to the unlike response; favour is false on this
     * path.
     */
    private fun mapCancelFavourResult(
        logicResult: LogicResult<CommentFavourInfo>,
        favour: Boolean,
        commentId: Long,
        flag: Boolean,
        webResult: WebResult,
    ): LogicResult<CommentFavourInfo> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data =
                CommentFavourInfo(
                    favour,
                    commentId,
                    flag,
                    false,
                )
        }
        return logicResult
    }
}
