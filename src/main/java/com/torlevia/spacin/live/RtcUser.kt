package com.torlevia.spacin.live

import com.aliyun.roompaas.rtc.exposable.RtcUserStatus

/** A member of a live room as the co-streaming lists show it. */
class RtcUser {
    var userId: String = ""
    var nick: String = ""
    var status: RtcUserStatus = RtcUserStatus.LEAVE
    var platform: String = ""
}
