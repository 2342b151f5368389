/*
 * Data holder for an article search result; all fields after innerId except coverUrl and cover
 * have defaults, so publishTime becomes the construction time and status becomes 1.
 */
package com.torlevia.spacin.services

import java.util.Date

data class SearchArticle(
    val id: Long,
    val spaceId: Long,
    val innerId: Long,
    var title: String = "",
    var coverUrl: String?,
    var cover: Any?,
    var authorName: String = "",
    var content: String = "",
    var description: String = "",
    var status: Int = 1,
    var originalFlag: Boolean = false,
    var admirationFlag: Boolean = false,
    var publishTime: Date = Date(),
    var spaceName: String = "",
    var favourCount: Int = 0,
    var commentCount: Int = 0
)
