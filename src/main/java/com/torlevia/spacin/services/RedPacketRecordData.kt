/*
 * Immutable red-packet record row with a status code from the Status constants (1 to 4) and a
 * mutable tag that defaults to NORMAL and can mark BEST or WORST.
 */
package com.torlevia.spacin.services

import java.util.Date

data class RedPacketRecordData(val id: Long, val userId: Long, var userName: String?, var avatar: Any?, val transAmount: Int, val transferMessage: String, val status: Int, val createAt: Date, var tag: Int = Tag.NORMAL) {
    object Tag {
        const val NORMAL = 0
        const val BEST = 1
        const val WORST = 2
    }
    companion object Status{
        const val NOT_TRANSFER = 1
        const val TRANSFER_SUCCESS = 2
        const val TRANSFER_EXPIRE = 3
        const val TRANSFER_FAILED = 4
    }
}
