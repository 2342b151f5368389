/*
 * Holds the local state of a live room screen and relays the live service's results to it. The
 * init block reads the signed-in user from the database and subscribes to seven AliLiveService
 * streams. Each stream is re-posted into a private ResultSubject, which the screen reads through a
 * matching observable property. Commands such as createRoom, startLive or deleteRoom go straight
 * to AliLiveService, and their outcomes come back only through those streams. Flags such as
 * started, muted and the live id are plain fields that the screen sets and reads itself.
 */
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.doAsync

class LiveRoomViewModel {
    private val roomCreateResult = ResultSubject<FrontResult<LiveRoomData>>()
    private val roomDeleteResult=ResultSubject<FrontResult<Boolean>>()
    /**
     * Starts false and changes only through setStarted.
     */
    private var started = false
    private val liveStartResult = ResultSubject<FrontResult<Pair<String, String>>>()
    private val muteChanged = ResultSubject<Boolean>()
    private val mirrorChanged = ResultSubject<Boolean>()
    private val kickedUserId = ResultSubject<Long>()
    private val attachmentNotice = ResultSubject<String>()
    private val noticeSubject = ResultSubject<String>()
    private var liveId = ""
    private var liveImageUrl = ""
    /**
     * Starts as true and changes only through setMuted. Mute events from the service are posted to
     * muteChanged without touching this flag.
     */
    private var muted = true
    private var chatEnabled = true
    private var userId = 0L     //本人userId
    private var selfName = ""   //本人userName
    /**
     * Stays empty until loadMemberTitle runs for a space.
     */
    private var memberTitle = ""//本人空间title
    val roomCreateObservable: Observable<FrontResult<LiveRoomData>>
        get() = roomCreateResult.observe()

    val roomDeleteObservable:Observable<FrontResult<Boolean>>
        get() = roomDeleteResult.observe()

    val liveStartObservable: Observable<FrontResult<Pair<String, String>>>
        get() = liveStartResult.observe()

    val muteChangedObservable: Observable<Boolean>
        get() = muteChanged.observe()

    val mirrorChangedObservable: Observable<Boolean>
        get() = mirrorChanged.observe()

    val kickedUserObservable: Observable<Long>
        get() = kickedUserId.observe()

    val attachmentObservable: Observable<String>
        get() = attachmentNotice.observe()

    val noticeObservable: Observable<String>
        get() = noticeSubject.observe()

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
        // Falls back to 0 and an empty string when no self record is stored. The database is read
        // separately for each field.
        userId = MeService.getSelfFromDb()?.userId ?: 0
        selfName = MeService.getSelfFromDb()?.userName ?: ""
        // Each stream is moved to the main thread before subscribing, so every on... handler below
        // runs on the main thread.
        AliLiveService.createRoomObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomCreateResult)
        AliLiveService.deleteRoomObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomDeleteResult)
        AliLiveService.startLiveObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLiveStartResult)
        AliLiveService.muteChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMuteChanged)
        AliLiveService.mirrorChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMirrorChanged)
        AliLiveService.noticeOwnerKickUserObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onKickUser)
        AliLiveService.noticeOwnerAddAttachmentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttachmentAdded)
    }

    private fun onAttachmentAdded(back: String) {
        attachmentNotice.post(back)
    }

    private fun onKickUser(kickUserId: Long) {
        kickedUserId.post(kickUserId)
    }

    private fun onRoomCreateResult(back: FrontResult<LiveRoomData>) {
        roomCreateResult.post(back)
    }

    private fun onRoomDeleteResult(back: FrontResult<Boolean>) {
        roomDeleteResult.post(back)
    }

    private fun onLiveStartResult(back: FrontResult<Pair<String, String>>) {
        liveStartResult.post(back)
    }

    /**
     * Only relays the event and leaves muted as it was, so a caller that needs the flag to match
     * must call setMuted.
     */
    private fun onMuteChanged(nowMuted: Boolean) {
        muteChanged.post(nowMuted)
    }

    private fun onMirrorChanged(nowMirror: Boolean) {
        mirrorChanged.post(nowMirror)
    }

    fun loadMemberTitle(spaceId:Long) {
        val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
        memberTitle=memberData?.title?:""
    }

    /**
     * Returns 3 when no member record is stored for this user in spaceId.
     */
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

    /**
     * Returns nothing; the result arrives later through roomCreateObservable.
     */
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

    /**
     * Uploads the chosen cover on a background thread and posts the resulting URL, or an empty
     * string, to noticeObservable. The extension test is case-sensitive and uses the text after
     * the last dot. For example, "cover.gif" takes the gif branch and gets a .gif object name.
     * "cover.GIF", or a path with no dot, takes the other branch and is stored under a .jpg name.
     * An empty path and an upload that returns an empty string both end with an empty string being
     * posted.
     */
    fun uploadLiveImage(liveImagePath: String, context: Context) {
        // Reads the self record again instead of using the userId field, falling back to 0.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        var returnUrl=""
        doAsync {
            val liveImgSrc = liveImagePath
            val fileType = liveImgSrc.split(".")
            if (liveImgSrc != "" && returnUrl == "") {
                if (fileType.last() == "gif") {
                    // The object name is the md5Hex of the local path, so uploading the same path
                    // again yields the same key.
                    val tempPath = "${liveImgSrc.md5Hex()}.gif"
                    val ossPath = String.format("xiner/public/img/space/%s/%s",
                            md5OfTimestamp(userId),
                            tempPath)
                    // The last argument is false here and true in the jpg branch. Otherwise both
                    // branches build the key the same way, under the folder given by
                    // md5OfTimestamp(userId).
                    val gifCover = OssImageManager.uploadImage(context, ossPath, liveImgSrc, false)
                    if (gifCover != "") {
                        returnUrl = gifCover
                    }
                } else {
                    val tempPath = "${liveImgSrc.md5Hex()}.jpg"
                    val ossPath = String.format("xiner/public/img/space/%s/%s",
                            md5OfTimestamp(userId),
                            tempPath)
                    val coverPath = OssImageManager.uploadImage(context, ossPath, liveImgSrc, true)
                    if (coverPath != "") {
                        returnUrl = coverPath
                    }
                }
            }
            // This post runs on the doAsync worker thread, not the main thread, so subscribers
            // that touch views must switch threads themselves.
            noticeSubject.post(returnUrl)
        }
    }
}
