package com.torlevia.spacin.activities

/**
 * The live room the owner's screen is running: the room id, the push address for OBS, the flags
 * the backend gave the room, and the play address of each space's live.
 */
class LiveRoomState {
    var roomId: String = ""
    var pushUrl: String = ""
    var obsFlag: Boolean = false
    var showOnlineCntFlag: Boolean = false
    private val liveUrls = mutableMapOf<Long, String>()

    fun setLiveUrl(spaceId: Long, url: String) {
        liveUrls[spaceId] = url
    }

    /** The play address of [spaceId]'s live, "" while none is known. */
    fun liveUrl(spaceId: Long): String = liveUrls[spaceId] ?: ""
}
