package com.torlevia.spacin.services

import android.content.Context

import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.NoteBoard
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.RedPoint
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.updateNoteBoardImgUri
import com.torlevia.spacin.database.NoteBoardDao
import com.torlevia.spacin.database.RedPointDao
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.repository.SpaceMemberRepository
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField

import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.Date

import me.leolin.shortcutbadger.ShortcutBadger

object PushService {
    private val spaceNewRedPointBus = ResultSubject<Boolean>()

    //推文未读消息数Bus
    private val addUnreadMsgCountBus = ResultSubject<Long>()

    //标注为已读状态bus
    private val removeNewMsgTipBus = ResultSubject<Long>()

    //标注为未读状态bus
    private val setNewMsgTipBus = ResultSubject<Long>()

    //标注为已读状态bus
    private val reduceNewMsgTipBus = ResultSubject<Boolean>()

    //白板新消息Bus
    private val receiveNewNoteBoardBus = ResultSubject<NoteBoardData>()

    const val RED_POINT_TYPE_MSG = 0 //消息
    const val RED_POINT_TYPE_SPACE_REFRESH = 1 //空间

    const val TYPE_ADD = 0
    const val TYPE_RESET = 1
    const val TYPE_REDUCE = 2


    /**
     * 更新红点
     */
    fun updateRedPoint(context: Context, operation: Int, redPointType: Int) {
        if (AppState.enabled) {
            return
        }
        val userId = ApiPath.token!!.userId
        when (operation) {
            TYPE_ADD -> {
                val redPoint = RedPointDao.getRedPoint(userId, redPointType)
                val count = redPoint?.count?.plus(1) ?: 0
                val r = RedPoint()
                r.userId = userId
                r.count = count
                r.type = redPointType
                r.generateId()
                RedPointDao.saveRedPoint(r)
                if (redPointType == RED_POINT_TYPE_MSG)
                    ShortcutBadger.applyCount(context, r.count)
            }
            TYPE_RESET -> {
                val redPoint = RedPoint()
                redPoint.userId = userId
                redPoint.count = 0
                redPoint.type = redPointType
                redPoint.generateId()
                RedPointDao.saveRedPoint(redPoint)
                ShortcutBadger.applyCount(context, 0)
            }
            TYPE_REDUCE -> {
                val redPoint = RedPointDao.getRedPoint(userId, redPointType)
                val count = redPoint?.count?.minus(1) ?: 0
                val r = RedPoint()
                r.userId = userId
                r.count = count
                r.type = redPointType
                r.generateId()
                RedPointDao.saveRedPoint(r)
                reduceNewMsgTipBus.post(true)
                if (redPointType == RED_POINT_TYPE_MSG)
                    ShortcutBadger.applyCount(context, r.count)
            }
            else -> {}
        }
    }

    /**
     *获取未读消息数
     */
    fun getRedPointCountFromDb(redPointType: Int): Int {
        val userId = ApiPath.token?.userId ?: 0L
        val redPoint = RedPointDao.getRedPoint(userId, redPointType)
        return redPoint?.count ?: 0
    }

    /**
     * 新申请
     */
    fun spaceNewRedPointObservable() = spaceNewRedPointBus.observe()

    fun addSpaceNewApplyMsg(spaceId:Long){
        SpaceRepository.incrementApplyUnreadMessageCount(spaceId)
    }


    /**
     * 标为未读
     * name: spaceId
     */
    fun setNewMsgTipObservable() = setNewMsgTipBus.observe()

    /**
     *标为已读
     */
    fun removeNewMsgTipObservable() = removeNewMsgTipBus.observe()

    fun reduceNewMsgTipObservable() = reduceNewMsgTipBus.observe()


    /**
     * 是否显示小红点
     */
    fun updateNewInnerTip(spaceId: Long, show: Boolean) {
        if (show) {
            SpaceRepository.setHasUnreadTweet(spaceId, show)
            setNewMsgTipBus.post(spaceId)
        } else {
            SpaceRepository.setHasUnreadTweet(spaceId, show)
            removeNewMsgTipBus.post(spaceId)
        }
    }

    /**
     * 新推文数加一
     */
    fun addUnreadMsgCount(spaceId: Long) {
        addUnreadMsgCountBus.post(spaceId)
    }

    fun addUnreadMsgCountObservable() = addUnreadMsgCountBus.observe()

    /**
     * 接收新的白板消息
     */
    fun receiveNewNoteBoard(spaceId: Long, noteBoardJson: JsonObject) {
        val type = noteBoardJson["type"].asInt
        var bizId = 0L
        if (noteBoardJson.hasJsonField("bizId")) {
            bizId = noteBoardJson["bizId"].asLong
        }
        var text = ""
        var img: String? = null
        var redPacketId: Long? = null

        when (type) {
            1 -> {
                text = noteBoardJson["content"].asString
            }
            2 -> {
                val imagePath = noteBoardJson["content"].asString
                val uri = OssImageManager.getLocalOrStyledUri(imagePath)
                if (uri != null) {
                    img = uri.toString()
                }
            }
            3 -> {
                redPacketId = noteBoardJson["redPacketId"].asLong
            }
            else -> {

            }
        }
        val senderId = noteBoardJson["senderId"].asLong
        val senderObj = SpaceMemberRepository.getSpaceMembersById(spaceId, senderId)
        var senderAvatar: Any = R.drawable.default_avatar
        var senderName = ""
        var senderStatus = 0
        var senderRole = 3
        if (senderObj != null) {
            if (!senderObj.avatarUri.isNullOrEmpty())
                senderAvatar = senderObj.avatarUri!!
            senderName = senderObj.userName
            senderStatus = senderObj.status
            senderRole = senderObj.role
        }

        val noteBoard = NoteBoardData(
            noteBoardJson["id"].asLong,
            spaceId,
            noteBoardJson["userId"].asLong,
            senderId,
            1,
            0,
            null,
            0,
            3,
            null,
            senderName,
            senderStatus,
            senderRole,
            senderAvatar,
            text,
            img,
            Date(),
            0,
            redPacketId,
            null
        )
        val noteBoardEntity = NoteBoard()
        noteBoardEntity.id = noteBoardJson["id"].asLong
        noteBoardEntity.spaceId = spaceId
        noteBoardEntity.type = 1
        noteBoardEntity.senderId = senderId
        if (senderObj != null) {
            noteBoardEntity.senderAvatar = senderObj.avatar
            noteBoardEntity.senderName = senderObj.userName
        }
        val userId = noteBoardJson["userId"].asLong
        noteBoardEntity.userId = userId
        val userObj = SpaceMemberRepository.getSpaceMembersById(spaceId, userId)
        if (userObj != null) {
            noteBoardEntity.userAvatar = userObj.avatar
            noteBoardEntity.userName = userObj.userName
        }
        noteBoardEntity.content = text
        noteBoardEntity.sendDate = Date()
        updateNoteBoardImgUri(noteBoardEntity)
        NoteBoardDao.saveNoteBoard(noteBoardEntity)
        if(type<=3)
            receiveNewNoteBoardBus.post(noteBoard)
        else{
            when(type){
                4->{
                    MallRepository.getGoodsDetail(bizId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<LogicResult<Goods>> {
                            if(it.data!=null){
                                noteBoard.goods = it.data
                                receiveNewNoteBoardBus.post(noteBoard)
                            }
                        })
                }
                5->{
                    MallRepository.getOrderDetail(bizId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<LogicResult<Order>> {
                            if(it.data!=null){
                                noteBoard.order = it.data
                                receiveNewNoteBoardBus.post(noteBoard)
                            }
                        })
                }
            }
        }
    }

    fun receiveNewNoteBoardObservable() = receiveNewNoteBoardBus.observe()
}
