/*
 * Loads, sends and tracks note-board messages for spaces, turning each WebResult into a
 * LogicResult and pushing it into one of six subjects that callers read through the getters.
 * Network work runs on the io scheduler, and results are emitted on that thread, not on the main
 * thread. List replies go through toBoards. Loaded and sent notes are saved through NoteBoardDao,
 * and unread counts are saved through the space DAO. The subjects are PublishSubjects, so a caller
 * must subscribe before starting a load or it misses that result. Failures arrive as LogicResults
 * from toError, and no subject ever receives onError.
 */
package com.torlevia.spacin.repository

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.NoteBoardApi
import com.torlevia.spacin.bean.NoteBoard
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseNoteBoard
import com.torlevia.spacin.bean.updateNoteBoardImgUri
import com.torlevia.spacin.database.NoteBoardDao
import com.torlevia.spacin.database.SpaceRepository as SpaceDao
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.util.parseDateTime
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 留言板：对话（v1/noteboard/list）、发送、已读、未读数、会话列表与快捷回复，结果经各自的流送出。
 * A first page (no start time) answers on getConversationBoards, older pages on getReplyBoards,
 * the conversation list on getBoardList and a sent note on getSentBoard.
 */
object NoteBoardRepository {
    /**
     * A getter rather than a stored value, so every call reads NoteBoardApi.factory again.
     */
    private val api: NoteBoardApi
        get() = NoteBoardApi.factory

    /** No token while signed out (AppState.enabled), as the other repositories do. */
    private fun token() = if (AppState.enabled) null else ApiPath.authorization

    /**
     * toSerialized lets loads that finish at the same time on different io threads call onNext
     * without breaking the Observable contract.
     */
    private val conversationBoards: Subject<LogicResult<List<NoteBoard>>> = PublishSubject.create<LogicResult<List<NoteBoard>>>().toSerialized()
    private val replyBoards: Subject<LogicResult<List<NoteBoard>>> = PublishSubject.create<LogicResult<List<NoteBoard>>>().toSerialized()
    private val boardList: Subject<LogicResult<List<NoteBoard>>> = PublishSubject.create<LogicResult<List<NoteBoard>>>().toSerialized()
    private val sentBoard: Subject<LogicResult<NoteBoard>> = PublishSubject.create<LogicResult<NoteBoard>>().toSerialized()
    private val unreadCounts: Subject<LogicResult<Map<Long, Int>>> = PublishSubject.create<LogicResult<Map<Long, Int>>>().toSerialized()
    private val unreadSpaceId: Subject<Long> = PublishSubject.create<Long>().toSerialized()

    fun getConversationBoards(): Observable<LogicResult<List<NoteBoard>>> = conversationBoards
    fun getReplyBoards(): Observable<LogicResult<List<NoteBoard>>> = replyBoards
    fun getBoardList(): Observable<LogicResult<List<NoteBoard>>> = boardList
    fun getSentBoard(): Observable<LogicResult<NoteBoard>> = sentBoard
    fun getUnreadCounts(): Observable<LogicResult<Map<Long, Int>>> = unreadCounts
    fun getUnreadSpaceId(): Observable<Long> = unreadSpaceId

    /**
     * minDateTime null loads the latest page; otherwise the page sent before it.
     */
    fun loadNoteBoards(spaceId: Long, userId: Long, minDateTime: String?) {
        // The choice is made before the request, so a null minDateTime answers on
        // conversationBoards and any other value answers on replyBoards.
        val target = if (minDateTime == null) conversationBoards else replyBoards
        // A null minDateTime is passed to the API as an empty string.
        api.listNotes(spaceId, userId, minDateTime ?: "", token())
            .subscribeOn(Schedulers.io())
            .map { toBoards(it) }
            .onErrorReturn { toError(it) }
            .subscribe { result ->
                result.data?.let { NoteBoardDao.saveNoteBoards(it) }
                // The page is saved before it is emitted, so a subscriber that reads the cache on
                // receipt already finds it. Failed results have null data, so nothing is saved for
                // them.
                target.onNext(result)
            }
    }

    /**
     * Reads only the local store, synchronously on the caller's thread; the date string is parsed
     * by parseDateTime first.
     */
    fun loadNoteBoardsCached(spaceId: Long, userId: Long, lastNoteBoardDate: String): List<NoteBoard> =
        NoteBoardDao.getNoteBoards(spaceId, userId, lastNoteBoardDate.parseDateTime())

    /**
     * The conversations of every space stored for the user, newest space first.
     */
    fun loadConversation(userId: Long, context: Context) {
        // Space ids are read here on the calling thread; subscribeOn below applies only to the
        // stream.
        val spaceIds = SpaceDao.getSpaces().map { it.id }
        // concatMap requests the spaces one after another in list order, and toList waits for all
        // of them. A thrown error in any request ends the chain, and the results fetched so far
        // are dropped for the toError result.
        Flowable.fromIterable(spaceIds)
            .concatMap { spaceId -> api.listConversations(spaceId, token()) }
            .map { toBoards(it) }
            .toList()
            .toFlowable()
            .subscribeOn(Schedulers.io())
            .map { results ->
                val failed = results.firstOrNull { it.code != 0 }
                // The first result with a non-zero code is emitted alone. Otherwise the data lists
                // are joined; for example, spaces returning 2, 0 and 1 notes give one list of 3.
                // With no stored spaces, the result is an empty list.
                failed ?: LogicResult<List<NoteBoard>>().apply { data = results.flatMap { it.data ?: listOf() } }
            }
            .onErrorReturn { toError(it) }
            .subscribe { boardList.onNext(it) }
    }

    /**
     * Optional ids are added to the body only when they are non-null.
     */
    fun sendNoteBoard(spaceId: Long, userId: Long, content: String, messageType: Int, redPacketId: Long?, orderId: Long?) {
        val body = JsonObject()
        body.addProperty("spaceId", spaceId)
        body.addProperty("userId", userId)
        body.addProperty("content", content)
        body.addProperty("messageType", messageType)
        redPacketId?.let { body.addProperty("redPacketId", it) }
        // A goods card (message type 4) carries the goods id in the order slot.
        orderId?.let { body.addProperty(if (messageType == NoteBoardData.MessageType.TYPE_GOODS) "productId" else "orderId", it) }
        // The outcome goes to getSentBoard.
        api.createNote(body, token())
            .subscribeOn(Schedulers.io())
            .map { webResult ->
                val result = LogicResult<NoteBoard>()
                result.code = webResult.code
                result.msg = webResult.message
                val data = webResult.data
                // A note is parsed, its image URI updated and saved only for code 0 with an object
                // body. Otherwise data stays null, but the code and message still pass through.
                if (webResult.code == 0 && data != null && data.isJsonObject) {
                    val noteBoard = parseNoteBoard(data)
                    updateNoteBoardImgUri(noteBoard)
                    NoteBoardDao.saveNoteBoard(noteBoard)
                    result.data = noteBoard
                }
                result
            }
            .onErrorReturn { toError(it) }
            .subscribe { sentBoard.onNext(it) }
    }

    fun readNoteBoard(spaceId: Long, userId: Long, noteBoardId: Long) {
        // The reply is ignored; onErrorReturn turns any error into an empty WebResult, so the
        // subscriber, which has no error handler, never receives one.
        api.markNoteRead(spaceId, userId, noteBoardId, token())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { WebResult() }
            .subscribe { }
    }

    fun loadUnreadCounts(userId: Long) {
        // Space 0 asks for every space of the user.
        api.getUnreadCount(0, token())
            .subscribeOn(Schedulers.io())
            .map { webResult ->
                val result = LogicResult<Map<Long, Int>>()
                result.code = webResult.code
                result.msg = webResult.message
                val data = webResult.data
                if (webResult.code == 0 && data != null && data.isJsonObject) {
                    // LinkedHashMap keeps the order of the server's keys.
                    val counts = LinkedHashMap<Long, Int>()
                    for ((key, value) in data.asJsonObject.entrySet()) {
                        // Each key is taken as a space id. For example, {"12":3} gives 12 → 3 in
                        // both the map and the space DAO. A key that is not a number throws here
                        // and becomes a toError result.
                        counts[key.toLong()] = value.asInt
                        SpaceDao.resetUnreadNoteCount(key.toLong(), value.asInt)
                    }
                    result.data = counts
                }
                result
            }
            .onErrorReturn { toError(it) }
            .subscribe { unreadCounts.onNext(it) }
    }

    /**
     * Changes only the local store; no stream emits.
     */
    fun setUnreadCount(spaceId: Long, unreadCnt: Int) {
        SpaceDao.resetUnreadNoteCount(spaceId, unreadCnt)
    }

    fun markConversationRead(spaceId: Long) {
        // The count is zeroed before the id is emitted, so observers of getUnreadSpaceId read the
        // new value.
        SpaceDao.resetUnreadNoteCount(spaceId, 0)
        unreadSpaceId.onNext(spaceId)
    }

    /**
     * data is the reply's JSON: "1" quick replies, "2" auto replies, "3" click replies.
     */
    fun getQuickReplies(spaceId: Long): Flowable<LogicResult<JsonElement>> =
        api.listQuickReplies(spaceId, token())
            .map { webResult ->
                val result = LogicResult<JsonElement>()
                // The chain has no scheduler and stays cold, so the request runs only when, and on
                // the thread where, the caller subscribes. Data is the raw JSON, kept only for
                // code 0.
                result.code = webResult.code
                result.msg = webResult.message
                if (webResult.code == 0) result.data = webResult.data
                result
            }
            .onErrorReturn { toError(it) }

    private fun toBoards(webResult: WebResult): LogicResult<List<NoteBoard>> {
        val result = LogicResult<List<NoteBoard>>()
        result.code = webResult.code
        result.msg = webResult.message
        val data = webResult.data
        // Code 0 always gives a non-null list, empty when data is missing or not an array, and a
        // non-zero code leaves data null; loadNoteBoards and loadConversation rely on this.
        if (webResult.code == 0) {
            val list = mutableListOf<NoteBoard>()
            if (data != null && data.isJsonArray) {
                data.asJsonArray.forEach { element ->
                    val noteBoard = parseNoteBoard(element)
                    updateNoteBoardImgUri(noteBoard)
                    list.add(noteBoard)
                }
            }
            result.data = list
        }
        return result
    }

    private fun <T> toError(throwable: Throwable): LogicResult<T> {
        val result = LogicResult<T>()
        // The message comes from handleException, and the code is read from
        // ExceptionHandle.errorCode after that call; data stays null.
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }
}
