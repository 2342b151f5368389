/*
 * Immutable, Java-serializable record of one live room's identifiers, owner profile, display flags
 * and stream addresses.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class LiveRoomData(
        val roomId: String,
        val userId: Long,
        val spaceId: Long,
        val userName: String,
        val avatar: String,
        val obsFlag: Boolean,
        val showOnlineCntFlag: Boolean,
        val liveId: String,
        val pushUrl: String,
        val liveUrl: String,
): Serializable {

    /**
     * Named companion holding the integer codes 1 to 4, reachable as LiveRoomData.INVITE and so
     * on.
     */
    companion object RtcUserHandlerType {
        const val INVITE = 1
        const val APPLY = 2
        const val REJECT_APPLY = 3
        const val KICK = 4
    }
}
