/*
 * Holds the draft of a new post: its text, images, links, files, an optional video and red packet,
 * app links, and an optional business app link and goods id.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.VideoData

/**
 * imageList is typed Any, so it can hold mixed image values. copy() is shallow, so a copy shares
 * these mutable lists with the original.
 */
data class NewInnerData(
    var content: String = "",
    var imageList: MutableList<Any> = mutableListOf(),
    val linkList: MutableList<Link> = mutableListOf(),
    val fileList: MutableList<FileData> = mutableListOf(),
    var video: VideoData? = null,
    var redPacketInfo: RedPacketInfo? = null,
    val appLinkList: MutableList<AppLink> = mutableListOf(),
    var businessAppLink: AppLink? = null,
    var goodsId: Long? = null
)
