/*
 * Holds one tweet draft as a Realm object: its text, picture, link, file and video sources, red
 * packet settings and sharing flags, with every field marked @Expose for Gson.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/*代表草稿箱Tweet发布信息*/
open class TweetDraft : RealmObject() {
    /**
     * spaceId is the Realm primary key, so only one draft can be stored per space id.
     */
    @PrimaryKey
    @Expose var spaceId: Long? = null
    @Expose var imageUrls:RealmList<String>? = null//原始图片链接.
    @Expose var linkUrls:RealmList<String>? = null
    @Expose var fileUrls: RealmList<String>? = null
    @Expose var videoPath: String? = ""           //原始视频链接路径
    @Expose var content: String? = ""
    @Expose var redPacketAmount: String? = null
    @Expose var redPacketRemark: String? = null
    @Expose var redPacketSize: Int? = null
    @Expose var canForward: Boolean? = true
    @Expose var canPush: Boolean? = true
    @Expose var showCommentFlag: Boolean? = true
    @Expose var canHot: Boolean? = true
}
