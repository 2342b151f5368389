/*
 * Each instance is one admiration: giver, space, inner item, an Int amount and a creation time.
 */
package com.torlevia.spacin.services

import java.util.Date

/**
 * Names, title and avatar are mutable and nullable, while the ids, the amount and the time are
 * fixed.
 */
data class AdmireRecordData(
    val id: Long,
    val userId: Long,
    val spaceId: Long,
    val innerId: Long,
    var userName: String?,
    var articleTitle: String?,
    var avatar: Any?,
    val transAmount: Int,
    val createAt: Date,
)
