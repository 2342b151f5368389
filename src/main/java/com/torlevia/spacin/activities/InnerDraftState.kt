package com.torlevia.spacin.activities

import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.VideoData

/**
 * What the composer (NewInnerActivity) holds of the inner being written: its text and attachments.
 * Written from NewInnerActivity's uses.
 */
class InnerDraftState {
    var content: String = ""
    var imageList: MutableList<Any> = ArrayList()
    var fileList: ArrayList<FileData> = ArrayList()
    var linkList: ArrayList<Link> = ArrayList()
    var appLinkList: ArrayList<AppLink> = ArrayList()
    var video: VideoData? = null
    var redPacketInfo: RedPacketInfo? = null
    var goodsId: Long = 0L
    var businessAppLink: AppLink? = null
}
