/*
 * Pairs a time string with the index of one comment.
 */
package com.torlevia.spacin.services

data class CommentPlayingAudioMsg(
        var time: String, // 对应评论的index
        var index: Int)
