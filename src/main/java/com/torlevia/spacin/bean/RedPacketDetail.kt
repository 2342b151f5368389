package com.torlevia.spacin.bean

/**
 * Plain holder, not a RealmObject. Every part is nullable and may be absent.
 */
open class RedPacketDetail {
    var redPacket: RedPacket? = null
    var selfRecord: RedPacketRecord? = null
    var recordList: List<RedPacketRecord>? = null
}
