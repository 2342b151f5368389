/*
 * Holds one comment on a collection, with its author, star rating, optional text and like count
 * and flag; author name, status, avatar, like values and creation time are mutable.
 */
package com.torlevia.spacin.services

import java.io.Serializable
import java.util.Date

data class CollectionCommentData(
    val id: Long,
    val collectionId: Long,
    val userId: Long,
    var userName: String,
    var userStatus: Int,
    var avatar: Any? = null,
    val star: Int,
    val content: String?,
    var likeCnt: Int,
    var likeFlag: Boolean,
    var createAt: Date
) : Serializable
