package com.torlevia.spacin.activities

import android.content.Context
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import io.reactivex.l
import io.reactivex.u.c.a
import org.jetbrains.anko.doAsync

class LiveRoomViewModel {
    private val roomCreateResult = ResultSubject<FrontResult<LiveRoomData>>()
    private val roomDeleteResult=ResultSubject<FrontResult<Boolean>>()
    private var started = false
    private val liveStartResult = ResultSubject<FrontResult<Pair<String, String>>>()
    private val muteChanged = ResultSubject<Boolean>()
    private val mirrorChanged = ResultSubject<Boolean>()
    private val kickedUserId = ResultSubject<Long>()
    private val attachmentNotice = ResultSubject<String>()
    private val noticeSubject = ResultSubject<String>()
    private var liveId = ""
    private var liveImageUrl = ""
    private var muted = true
    private var chatEnabled = true
    private var userId = 0L     //本人userId
    private var selfName = ""   //本人userName
    private var memberTitle = ""//本人空间title
    val roomCreateObservable: l<FrontResult<LiveRoomData>>
        get() = roomCreateResult.subject

    val roomDeleteObservable:l<FrontResult<Boolean>>
        get() = roomDeleteResult.subject

    val liveStartObservable: l<FrontResult<Pair<String, String>>>
        get() = liveStartResult.subject

    val muteChangedObservable: l<Boolean>
        get() = muteChanged.subject

    val mirrorChangedObservable: l<Boolean>
        get() = mirrorChanged.subject

    val kickedUserObservable: l<Long>
        get() = kickedUserId.subject

    val attachmentObservable: l<String>
        get() = attachmentNotice.subject

    val noticeObservable: l<String>
        get() = noticeSubject.subject

    fun isMuted(): Boolean = muted

    fun isChatEnabled(): Boolean = chatEnabled

    fun getUserId(): Long = userId

    fun getSelfName(): String = selfName

    fun getMemberTitle(): String = memberTitle

    fun isStarted(): Boolean = started

    fun getLiveImageUrl(): String = liveImageUrl

    fun getLiveId(): String {
        return liveId
    }

    init {
        userId = MeService.getSelfFromDb()?.userId ?: 0
        selfName = MeService.getSelfFromDb()?.userName ?: ""
        AliLiveService.createRoomObservable()
                .a(a.a())
                .b(this::onRoomCreateResult)
        AliLiveService.deleteRoomObservable()
                .a(a.a())
                .b(this::onRoomDeleteResult)
        AliLiveService.startLiveObservable()
                .a(a.a())
                .b(this::onLiveStartResult)
        AliLiveService.muteChangeObservable()
                .a(a.a())
                .b(this::onMuteChanged)
        AliLiveService.mirrorChangeObservable()
                .a(a.a())
                .b(this::onMirrorChanged)
        AliLiveService.noticeOwnerKickUserObservable()
                .a(a.a())
                .b(this::onKickUser)
        AliLiveService.noticeOwnerAddAttachmentObservable()
                .a(a.a())
                .b(this::onAttachmentAdded)
    }

    private fun onAttachmentAdded(back: String) {
        attachmentNotice.result(back)
    }

    private fun onKickUser(kickUserId: Long) {
        kickedUserId.result(kickUserId)
    }

    private fun onRoomCreateResult(back: FrontResult<LiveRoomData>) {
        roomCreateResult.result(back)
    }

    private fun onRoomDeleteResult(back: FrontResult<Boolean>) {
        roomDeleteResult.result(back)
    }

    private fun onLiveStartResult(back: FrontResult<Pair<String, String>>) {
        liveStartResult.result(back)
    }

    private fun onMuteChanged(nowMuted: Boolean) {
        muteChanged.result(nowMuted)
    }

    private fun onMirrorChanged(nowMirror: Boolean) {
        mirrorChanged.result(nowMirror)
    }

    fun loadMemberTitle(spaceId:Long) {
        val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
        memberTitle=memberData?.title?:""
    }

    fun getMemberRole(spaceId:Long): Int {
        val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
        return memberData?.role ?: 3
    }

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun setLiveId(id: String) {
        liveId = id
    }

    // The room id is not kept.
    fun setRoomId(roomId: String) {
    }

    fun createRoom(spaceId: Long) {
        AliLiveService.createRoom(spaceId)
    }

    fun deleteRoom(roomId:String,liveId: String,spaceId:Long) {
        AliLiveService.deleteRoom(roomId,liveId,spaceId)
    }

    fun setStarted(boolean: Boolean) {
        started = boolean
    }

    fun setLiveImageUrl(url: String) {
        liveImageUrl = url
    }

    fun startLive(liveId: String, spaceId: Long,mirror:Boolean) {
        AliLiveService.startLive(liveId, spaceId,mirror)
    }

    fun changeNotice(notice: String) {
        AliLiveService.noticeChange(notice)
    }

    fun addAttachment(contentJson:String){
        AliLiveService.noticeOwnerAddAttachment(contentJson)
    }

    fun setMuted(boolean: Boolean) {
        muted = boolean
    }

    fun requestLoadUser() {
        AliLiveService.noticeLoadUser()
    }

    fun uploadLiveImage(liveImagePath: String, context: Context) {
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        var returnUrl=""
        doAsync {
            val liveImgSrc = liveImagePath
            val fileType = liveImgSrc.split(".")
            if (liveImgSrc != "" && returnUrl == "") {
                if (fileType.last() == "gif") {
                    val tempPath = "${liveImgSrc.md5Hex()}.gif"
                    val ossPath = String.format("xiner/public/img/space/%s/%s",
                            userId.md5OfTimestamp(),
                            tempPath)
                    val gifCover = OssImageManager.uploadImage(context, ossPath, liveImgSrc, false)
                    if (gifCover != "") {
                        returnUrl = gifCover
                    }
                } else {
                    val tempPath = "${liveImgSrc.md5Hex()}.jpg"
                    val ossPath = String.format("xiner/public/img/space/%s/%s",
                            userId.md5OfTimestamp(),
                            tempPath)
                    val coverPath = OssImageManager.uploadImage(context, ossPath, liveImgSrc, true)
                    if (coverPath != "") {
                        returnUrl = coverPath
                    }
                }
            }
            noticeSubject.result(returnUrl)
        }
    }
}
