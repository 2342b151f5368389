package com.torlevia.spacin.services

import com.torlevia.spacin.api.SysMessageApi
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseSysMessage
import com.torlevia.spacin.bean.updateSysMessageImgUri
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 系统消息：列表（v2/sysMessage/list，offset 为上一页最后一条的 id）、某空间的未读消息与未读数。
 * Results arrive on the observables; a first page (no offset) and the unread list answer on
 * latestMessagesDataObservable, later pages on moreMessagesDataObservable.
 */
object SysMessageService {
    private val api by lazy { SysMessageApi.create() }

    private val latestMessagesBus = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val moreMessagesBus = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val unreadCountBus = ResultSubject<FrontResult<Int>>()

    val latestMessagesDataObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = latestMessagesBus.observe()

    val moreMessagesDataObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = moreMessagesBus.observe()

    fun getUnreadMessageCountObservable(): Observable<FrontResult<Int>> = unreadCountBus.observe()

    fun getMessagesData(userId: Long, lastMessageId: Long?) {
        val bus = if (lastMessageId == null) latestMessagesBus else moreMessagesBus
        api.getSysMessages(lastMessageId, ApiPath.authorization)
            .subscribeOn(Schedulers.io())
            .map { toMessages(it) }
            .onErrorReturn { toError(it) }
            .subscribe { bus.post(it) }
    }

    fun getUnreadMessagesData(spaceId: Long, userId: Long) {
        api.getUnreadMessages(spaceId, ApiPath.authorization)
            .subscribeOn(Schedulers.io())
            .map { toMessages(it) }
            .onErrorReturn { toError(it) }
            .subscribe { latestMessagesBus.post(it) }
    }

    fun getUnreadMessageCount(spaceId: Long) {
        api.getUnreadCount(spaceId, ApiPath.authorization)
            .subscribeOn(Schedulers.io())
            .map { webResult ->
                val result = FrontResult<Int>()
                if (webResult.code == 0) {
                    result.code = 0
                    result.data = webResult.data?.takeIf { !it.isJsonNull }?.asInt ?: 0
                } else {
                    result.generateError(webResult.code)
                }
                result
            }
            .onErrorReturn { toError(it) }
            .subscribe { unreadCountBus.post(it) }
    }

    private fun toMessages(webResult: WebResult): FrontResult<List<SysMessageData>> {
        val result = FrontResult<List<SysMessageData>>()
        if (webResult.code != 0) {
            result.generateError(webResult.code)
            return result
        }
        val list = mutableListOf<SysMessageData>()
        val data = webResult.data
        if (data != null && data.isJsonArray) {
            data.asJsonArray.forEach { element ->
                val message = element.parseSysMessage(System.currentTimeMillis())
                message.updateSysMessageImgUri()
                list.add(message.dataTransform())
            }
        }
        result.code = 0
        result.data = list
        return result
    }

    private fun <T> toError(throwable: Throwable): FrontResult<T> {
        ExceptionHandle.handleException(throwable)
        val result = FrontResult<T>()
        result.generateError(ExceptionHandle.errorCode)
        return result
    }
}
