package com.torlevia.spacin.activities

import android.content.Context
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.chat.exposable.ChatService
import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import org.jetbrains.anko.doAsync
import java.util.Date

/**
 * What the viewer's screen knows of itself and the room it watches: the signed-in user, the
 * user's role in the space, the room's flags from the backend, and the room's chat for the
 * messages the viewer sends. Room-wide notices come from AliLiveService.
 */
class LiveChannelHolder {
    /** Set by the screen once the room's chat service is known. */
    var chatService: ChatService? = null
    var isFirstEntry = false
    var enterChecked = false
    private var role = 3
    private var online = true
    private var chatEnabled = true
    private var muted = false
    private var linkEnabled = false
    private val spaceCache = mutableMapOf<Long, SpaceData?>()

    fun getUserId(): Long = MeService.getSelfFromDb()?.userId ?: 0L

    fun getSelfId(): Long = getUserId()

    fun getUserOpenId(): Long = getUserId()

    fun getNickName(): String = MeService.getSelfFromDb()?.userName ?: ""

    /** The name this user joins the co-streaming call under. */
    fun getJoinParam(): String = getNickName()

    /** 1 owner, 2 manager, 3 member (also when no member record is stored). */
    fun getRole(spaceId: Long): Int {
        role = SpaceMemberService.getMemberDataFromDb(spaceId, getUserId())?.role ?: 3
        return role
    }

    fun getRoleLevel(spaceId: Long): Int = getRole(spaceId)

    fun isOwner(): Boolean = role == 1

    fun isAdmin(): Boolean = role == 2

    fun getSpaceData(spaceId: Long): SpaceData? =
        spaceCache.getOrPut(spaceId) { SpaceService.getSpaceDataByIdFromDb(spaceId) }

    fun getSpaceData(spaceId: Long, ownerUserId: Long): SpaceData? = getSpaceData(spaceId)

    fun clearSpaceCache(spaceId: Long) {
        spaceCache.remove(spaceId)
    }

    /** How often this user entered [spaceId]'s live before; each call counts one entry. */
    fun getEnterCount(context: Context, spaceId: Long): Int {
        val key = "live_enter_count_$spaceId"
        val count = PreferenceStore.getString(context, key).toIntOrNull() ?: 0
        PreferenceStore.putString(context, key, (count + 1).toString())
        return count
    }

    fun getLiveTitle(spaceId: Long): String = getSpaceData(spaceId)?.title ?: ""

    fun isOnlineCountShown(): Boolean = online

    fun isOnline(): Boolean = online

    fun setOnline(flag: Boolean) {
        online = flag
    }

    fun isChatEnabled(): Boolean = chatEnabled

    fun setMuted(flag: Boolean) {
        muted = flag
    }

    fun isLinkEnabled(): Boolean = linkEnabled

    fun requestLoadUser() {
        AliLiveService.noticeLoadUser()
    }

    fun changeNotice(notice: String) {
        AliLiveService.noticeChange(notice)
    }

    fun addAttachment(contentJson: String) {
        AliLiveService.noticeOwnerAddAttachment(contentJson)
    }

    fun sendCustomMessage(message: String) {
        chatService?.sendCustomMessageToAll(message, object : Callback<String> {
            override fun onSuccess(data: String?) {
            }

            override fun onError(errorMsg: String?) {
            }
        })
    }

    private val imageSent = ResultSubject<String>()

    /** Uploads the picked picture; its url goes out on imageEvents for the screen to send. */
    fun sendImage(path: String, context: Context) {
        val userId = getUserId()
        doAsync {
            val url = OssImageManager.uploadImage(context, "xiner/public/img/live/$userId/${Date().time}.jpg", path, true)
            if (url != "") {
                imageSent.post(url)
            }
        }
    }

    fun joinStateEvents(): Observable<Boolean> = AliLiveService.muteChangeObservable()

    fun roomStatusEvents(): Observable<Long> = AliLiveService.noticeOwnerKickUserObservable()

    fun loadingEvents(): Observable<String> = imageSent.observe()

    fun commentEvents(): Observable<String> = AliLiveService.noticeOwnerAddAttachmentObservable()

    fun stop() {
        chatService = null
    }

    fun release() {
        chatService = null
        spaceCache.clear()
    }
}
