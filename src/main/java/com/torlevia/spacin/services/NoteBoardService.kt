/*
 * Turns note board results from NoteBoardRepository into FrontResult values and republishes them
 * on per-topic result buses that screens subscribe to. Most request methods only forward their
 * arguments to the repository. The answers come back later through the repository streams
 * subscribed in init. Those streams are observed on the Android main thread; code 0 is mapped into
 * display data and any other code goes through generateError, and the result is posted to the
 * matching bus. The buses are declared above init, so they exist before any subscription can post.
 * getNoteBoardsDataFromDb is the one synchronous path: it returns converted cached entities
 * directly.
 */
package com.torlevia.spacin.services

import android.content.Context
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.database.SpaceMemberRepository as SpaceMemberStore
import com.torlevia.spacin.repository.NoteBoardRepository
import com.torlevia.spacin.repository.SpaceMemberRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Service facade for note board operations.
 * Delegates to NoteBoardRepository and republishes its results as FrontResult streams.
 */
object NoteBoardService {

    /**
     * Carries the outcome of a send; fed by NoteBoardRepository.getSentBoard in init and exposed
     * through sendNoteBoardObservable.
     */
    private val sendNoteBoardBus = ResultSubject<FrontResult<NoteBoardData>>()
    /**
     * Fed by NoteBoardRepository.getConversationBoards in init and exposed through
     * getLatestNoteBoardsDataObservable.
     */
    private val getLatestNoteBoardsDataBus = ResultSubject<FrontResult<List<NoteBoardData>>>()
    /**
     * Fed by NoteBoardRepository.getReplyBoards in init and exposed through
     * getMoreNoteBoardsDataObservable.
     */
    private val getMoreNoteBoardsDataBus = ResultSubject<FrontResult<List<NoteBoardData>>>()

    /**
     * Fed by NoteBoardRepository.getBoardList in init, so conversation listeners receive what that
     * stream emits.
     */
    private val getConversationsDataBus = ResultSubject<FrontResult<List<NoteBoardData>>>()

    /**
     * 空间获取新的未读留言数量回调
     */
    private val getUnreadNoteBoardCountBus = ResultSubject<FrontResult<Map<Long, Int>>>()

    /**
     * 从列表中删除空间通知
     */
    private val removeSpaceNoteBus = ResultSubject<Long>()

    fun getConversationsObservable(): Observable<FrontResult<List<NoteBoardData>>> =
        getConversationsDataBus.observe()

    /**
     * Only a code 0 result carries the map; any other code arrives as an error result with no
     * data.
     */
    fun getUnreadNoteBoardCountObservable(): Observable<FrontResult<Map<Long, Int>>> = getUnreadNoteBoardCountBus.observe()
    /**
     * Only forwards to the repository; nothing is posted to a bus from here.
     */
    fun updateUnreadNoteCnt(spaceId: Long, unreadCnt: Int) {
        NoteBoardRepository.setUnreadCount(spaceId, unreadCnt)
    }

    fun resetUnreadNoteCnt(spaceId: Long) {
        NoteBoardRepository.markConversationRead(spaceId)
    }
    /**
     * Fire-and-forget: the loaded counts arrive later on getUnreadNoteBoardCountObservable.
     */
    fun getUnreadNoteBoardCount(userId: Long) {
        NoteBoardRepository.loadUnreadCounts(userId)
    }
    /**
     * Emits bare ids with no FrontResult wrapper, relayed unchanged from getUnreadSpaceId.
     */
    fun removeSpaceNoteObservable(): Observable<Long> = removeSpaceNoteBus.observe()

    /**
     * Runs once, on first access to this object, so every repository stream is subscribed before
     * the body of any forwarding method runs. The returned Disposables are not kept, so these
     * subscriptions stay for the life of the object.
     */
    init {
        NoteBoardRepository.getUnreadCounts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<Map<Long, Int>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Code 0 copies the map as is; any other code becomes an error result with no
                // data.
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getUnreadNoteBoardCountBus.post(frontResult)
            }

        NoteBoardRepository.getConversationBoards()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<List<NoteBoardData>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val noteBoardDataList: MutableList<NoteBoardData> = ArrayList()
                    // With no stored self user, 0 is passed as the viewer id to dataTransform.
                    val myUserId = MeService.getSelfFromDb()?.userId ?: 0L
                    // Each entity is converted in turn, so the posted list keeps the repository's
                    // order.
                    logicResult.data!!.forEach { noteBoard ->
                        noteBoardDataList.add(noteBoard.dataTransform(myUserId))
                    }
                    frontResult.data = noteBoardDataList
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getLatestNoteBoardsDataBus.post(frontResult)
            }

        NoteBoardRepository.getReplyBoards()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<List<NoteBoardData>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val noteBoardDataList: MutableList<NoteBoardData> = ArrayList()
                    val myUserId = MeService.getSelfFromDb()?.userId ?: 0L
                    logicResult.data!!.forEach { noteBoard ->
                        noteBoardDataList.add(noteBoard.dataTransform(myUserId))
                    }
                    frontResult.data = noteBoardDataList
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getMoreNoteBoardsDataBus.post(frontResult)
            }

        NoteBoardRepository.getBoardList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<List<NoteBoardData>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val noteBoardDataList: MutableList<NoteBoardData> = ArrayList()
                    val myUserId = MeService.getSelfFromDb()?.userId ?: 0L
                    logicResult.data!!.forEach { noteBoard ->
                        noteBoardDataList.add(noteBoard.dataTransform(myUserId))
                    }
                    frontResult.data = noteBoardDataList
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getConversationsDataBus.post(frontResult)
            }

        NoteBoardRepository.getSentBoard()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val frontResult = FrontResult<NoteBoardData>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val noteBoard = logicResult.data!!
                    // Looks up the sender's member record by space and sender id; a missing record
                    // leaves every sender-derived field on its fallback.
                    val spaceMemberFormDb = SpaceMemberRepository.getSpaceMembersById(
                        noteBoard.spaceId,
                        noteBoard.senderId
                    )
                    // Falls back to the default drawable when the record is missing or its uri is
                    // empty, so the value is either a uri string or a drawable resource id.
                    val spaceMemberAvatarUri = spaceMemberFormDb?.avatarUri?.takeIf { it.isNotEmpty() } ?: R.drawable.default_avatar
                    val spaceMemberName = spaceMemberFormDb?.userName ?: ""
                    val spaceMemberStatus = spaceMemberFormDb?.status ?: 0
                    // The role is only looked up for a known sender
                    val spaceMember = spaceMemberFormDb?.let {
                        SpaceMemberStore.getSpaceMember(noteBoard.spaceId, noteBoard.senderId)
                    }
                    // Role is 3 when either the member record or the stored member is missing.
                    val spaceMemberRole = spaceMember?.role ?: 3
                    // Arguments are positional, so their order must match NoteBoardData's
                    // parameter list exactly. The constant 0, 3 and null slots are fixed values,
                    // not taken from the note board or its sender.
                    val noteBoardData = NoteBoardData(
                        noteBoard.id,
                        noteBoard.spaceId,
                        noteBoard.userId,
                        noteBoard.senderId,
                        0,
                        noteBoard.messageType,
                        null,
                        0,
                        3,
                        null,
                        spaceMemberName,
                        spaceMemberStatus,
                        spaceMemberRole,
                        spaceMemberAvatarUri,
                        noteBoard.content,
                        noteBoard.imageUri,
                        noteBoard.sendDate,
                        0,
                        null,
                        null,
                        noteBoard.spaceName,
                        noteBoard.goods,
                        noteBoard.order,
                    )
                    // The red packet id is copied even when no packet object came back;
                    // redPacketData is set only when one did.
                    noteBoardData.redPacketId = noteBoard.redPacketId
                    if (noteBoard.redPacket != null) {
                        noteBoardData.redPacketData = noteBoard.redPacket!!.dataTransform()
                    }
                    frontResult.data = noteBoardData
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                sendNoteBoardBus.post(frontResult)
            }

        NoteBoardRepository.getUnreadSpaceId()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { spaceId ->
                removeSpaceNoteBus.post(spaceId)
            }
    }

    /**
     * Forwards only; no bus in this object reports the outcome.
     */
    fun readNoteBoard(spaceId: Long, userId: Long, noteBoardId: Long) {
        NoteBoardRepository.readNoteBoard(spaceId, userId, noteBoardId)
    }

    /**
     * Load note boards.
     */
    fun getNoteBoardsData(spaceId: Long, userId: Long, minDateTime: String?) {
        // minDateTime may be null; nothing is returned here.
        NoteBoardRepository.loadNoteBoards(spaceId, userId, minDateTime)
    }

    /**
     * Load at most 16 note boards from the local database.
     */
    fun getNoteBoardsDataFromDb(spaceId: Long, userId: Long, lastNoteBoardDate: String): List<NoteBoardData> {
        // Synchronous: runs on the caller's thread, unlike the bus results, which are delivered on
        // the main thread.
        val entities = NoteBoardRepository.loadNoteBoardsCached(spaceId, userId, lastNoteBoardDate)
        val noteBoardDataList: MutableList<NoteBoardData> = ArrayList()
        val myUserId = MeService.getSelfFromDb()?.userId ?: 0L
        for ((index, noteBoard) in entities.withIndex()) {
            noteBoardDataList.add(noteBoard.dataTransform(myUserId))
            // Stops after index 15, so at most 16 items are returned. For example, 20 cached
            // entities give 16, 5 give all 5, and none gives an empty list.
            if (index == 15) break
        }
        return noteBoardDataList
    }

    /**
     * Load space conversations.
     */
    fun getConversations(userId: Long, context: Context) {
        // Forwards only; the context is handed to the repository as is.
        NoteBoardRepository.loadConversation(userId, context)
    }

    /**
     * Send a note board message.
     */
    fun sendNoteBoard(spaceId: Long, userId: Long, content: String, messageType: Int, redPacketId: Long?, orderId: Long?) {
        // redPacketId and orderId may be null. The outcome is not returned here;
        // sendNoteBoardObservable carries whatever getSentBoard emits.
        NoteBoardRepository.sendNoteBoard(spaceId, userId, content, messageType, redPacketId, orderId)
    }

    fun getLatestNoteBoardsDataObservable(): Observable<FrontResult<List<NoteBoardData>>> =
        getLatestNoteBoardsDataBus.observe()

    fun getMoreNoteBoardsDataObservable(): Observable<FrontResult<List<NoteBoardData>>> =
        getMoreNoteBoardsDataBus.observe()

    fun sendNoteBoardObservable(): Observable<FrontResult<NoteBoardData>> = sendNoteBoardBus.observe()
}
