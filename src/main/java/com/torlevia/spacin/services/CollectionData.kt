/*
 * Describes one collection in a space, with its owner, title, cover, counts and an optional
 * attached comment that showCommentFlag lets the UI hide.
 */
package com.torlevia.spacin.services

import java.io.Serializable

/**
 * Serializable so a whole collection, including its nested CollectionCommentData, can be passed as
 * one value; avatar and coverUrl are typed Any.
 */
data class CollectionData(
    val id: Long,
    val spaceId: Long,
    val hashId: String,
    val userId: Long,
    var userName: String,
    var userStatus: Int,
    var avatar: Any? = null,
    val deleted: Boolean,
    val title: String,
    val description: String?,
    val coverUrl: Any,
    val viewCount: Int,
    val articleCount: Int,
    var commentCount: Int,
    val point: String,
    var commentFlag: Boolean,
    var commentData: CollectionCommentData?,
    var showCommentFlag : Boolean = true //true 展示评论 false 不展示评论
) : Serializable
