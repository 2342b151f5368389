package com.torlevia.spacin.live

import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent

/**
 * Keeps, for one live screen, the remote co-streaming users whose video is shown and the stream
 * each one shows; the screen's own user ([selfUserId]) is never counted as remote.
 */
class RemoteVideoRenderer(private val rtcService: RtcService?, private val selfUserId: String) {
    private val remoteUsers = linkedSetOf<String>()
    private val streams = linkedMapOf<String, RtcStreamEvent>()

    fun onRemoteUser(userId: String?) {
        if (userId != null && userId != selfUserId) {
            remoteUsers.add(userId)
        }
    }

    fun onRemoteStream(event: RtcStreamEvent?) {
        val userId = event?.userId ?: return
        if (userId != selfUserId && !event.isLocalStream && rtcService != null) {
            streams[userId] = event
        }
    }

    fun getRemoteUsers(): Set<String> = remoteUsers

    fun getStream(userId: String): RtcStreamEvent? = streams[userId]
}
