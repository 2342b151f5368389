/*
 * Serializable red packet summary with a remark, the amount as text, a count and a cover path.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class RedPacketInfo(
        var remark: String,
        var transAmountStr: String,
        var size: Int,
        var coverPath: String
) : Serializable
