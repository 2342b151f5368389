/*
 * Data holder for an answer search result with ids, user details, content and picture size; only
 * spaceName has a default.
 */
package com.torlevia.spacin.services

data class SearchAnswer(
    val id: Long,
    var questionId: Long,
    var spaceId: Long,
    var userId: Long,
    var userName: String,
    var userStatus: Int,
    var spaceRole: Int,
    var avatar: Any?,
    var content: String?,
    var spaceName: String = "",
    var picture: String?,
    var pictureWidth: Int,
    var pictureHeight: Int
)
