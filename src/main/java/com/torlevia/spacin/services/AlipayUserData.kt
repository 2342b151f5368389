/*
 * Serializable Alipay account record for a user; nickName and avatar are mutable.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class AlipayUserData(
    val userId: Long,
    val alipayUid: String,
    var nickName: String,
    var avatar: String,
) : Serializable {
    companion object Type {}
}
