/*
 * Every request follows one path: choose the token, call the API on an io thread, turn the
 * WebResult or any thrown error into a FrontResult, then post it on the main thread. The two list
 * calls share toMessages and toError, so a page and an unread list arrive in the same shape. Code
 * 0 means success. Any other outcome goes through generateError with either the server's code or
 * ExceptionHandle's code.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.SysMessageApi
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseSysMessage
import com.torlevia.spacin.bean.updateSysMessageImgUri
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 系统消息: the message centre's lists (GET v2/sysMessage/list, paged by the last message id),
 * a space's unread messages (GET v1/sysMessage/unread/list/{spaceId}) and their count
 * (GET v1/sysMessage/unread/count/{spaceId}). Results reach the screens on the main thread: a
 * first page or an unread list on latestMessagesDataObservable, a next page on
 * moreMessagesDataObservable, the count on getUnreadMessageCountObservable().
 */
object SysMessageService {
    private val sysMessageApi = SysMessageApi.create()

    private val latestMessagesBus = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val moreMessagesBus = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val unreadCountBus = ResultSubject<FrontResult<Int>>()

    val latestMessagesDataObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = latestMessagesBus.observe()

    val moreMessagesDataObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = moreMessagesBus.observe()

    fun getUnreadMessageCountObservable(): Observable<FrontResult<Int>> = unreadCountBus.observe()

    /**
     * No authorization is sent while AppState.enabled is set; otherwise ApiPath.authorization is
     * sent.
     */
    private fun token() = if (AppState.enabled) null else ApiPath.authorization

    /**
     * A null lastMessageId loads the first page (published as latest), any other the page after it.
     */
    fun getMessagesData(userId: Long, lastMessageId: Long?) {
        // The bus is chosen before the call, so a reply goes to latest for the first page and to
        // more for any later page. Observers tell the two apart only by which observable fires.
        val bus = if (lastMessageId == null) latestMessagesBus else moreMessagesBus
        sysMessageApi.getSysMessages(lastMessageId, token())
            .map { toMessages(it) }
            .onErrorReturn { toError(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bus.post(it) }
    }

    fun getUnreadMessagesData(spaceId: Long, userId: Long) {
        // Unread messages are posted to the same bus as a first page, so observers of
        // latestMessagesDataObservable cannot tell them from one.
        sysMessageApi.getUnreadMessages(spaceId, token())
            .map { toMessages(it) }
            .onErrorReturn { toError(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { latestMessagesBus.post(it) }
    }

    fun getUnreadMessageCount(spaceId: Long) {
        sysMessageApi.getUnreadCount(spaceId, token())
            .map { webResult: WebResult ->
                val result = FrontResult<Int>()
                if (webResult.code == 0) {
                    result.code = 0
                    // A missing or JSON-null count becomes 0. A value that asInt cannot read
                    // throws, and onErrorReturn turns that into an error result.
                    result.data = webResult.data?.takeIf { !it.isJsonNull }?.asInt ?: 0
                } else {
                    result.generateError(webResult.code)
                }
                result
            }
            .onErrorReturn {
                val result = FrontResult<Int>()
                // The message that handleException returns is not kept here; only the error code
                // feeds generateError.
                ExceptionHandle.handleException(it)
                result.generateError(ExceptionHandle.errorCode)
                result
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { unreadCountBus.post(it) }
    }

    private fun toMessages(webResult: WebResult): FrontResult<List<SysMessageData>> {
        val result = FrontResult<List<SysMessageData>>()
        if (webResult.code == 0) {
            val list = mutableListOf<SysMessageData>()
            // Data that is missing or is not an array yields an empty list with code 0. Each
            // element is parsed with the current time, then updateSysMessageImgUri runs on it
            // before dataTransform converts it, in that order for every message.
            webResult.data?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
                val message = it.parseSysMessage(System.currentTimeMillis())
                message.updateSysMessageImgUri()
                list.add(message.dataTransform())
            }
            result.code = 0
            result.data = list
        } else {
            result.generateError(webResult.code)
        }
        return result
    }

    private fun toError(throwable: Throwable): FrontResult<List<SysMessageData>> {
        val result = FrontResult<List<SysMessageData>>()
        ExceptionHandle.handleException(throwable)
        result.generateError(ExceptionHandle.errorCode)
        return result
    }
}
