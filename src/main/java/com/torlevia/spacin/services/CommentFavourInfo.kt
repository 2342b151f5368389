/*
 * Holds a comment id, its favour flag and two boolean context flags.
 */
package com.torlevia.spacin.services

data class CommentFavourInfo(var isFavour: Boolean, var id: Long, var isInDetail: Boolean, var isReply: Boolean)
