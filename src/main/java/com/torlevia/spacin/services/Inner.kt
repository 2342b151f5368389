/*
 * Models one post shown inside a space, carrying the space's details, the sender, the content and
 * its media, the counters and flags for liking, commenting and forwarding, plus any red packet,
 * article, collection or product attached. A forwarded post nests the post it came from in
 * sourceInner. The class only holds data; it has no logic of its own. Kind and menu codes are kept
 * as Int constants in the companion Type and the nested Action object.
 */
package com.torlevia.spacin.services

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy use every constructor property, including the nested
 * sourceInner. Java serialization also needs every non-null nested value, such as the links, files
 * and video, to be Serializable, or writing fails with NotSerializableException.
 */
data class Inner(
    /**
     *  主键
     */
    var id: Long,

    var spaceId: Long,

    var spaceName: String? = "",

    var spaceCover: String? = null,

    var spaceApply: Boolean = false,

    var spaceInviteCode: String = "",

    var status: Int = 0,

    /**
     * 发送者ID
     */
    var userId: Long,

    /**
     * 昵称
     */
    var originName: String,

    /**
     * 昵称
     */
    var userName: String,

    var userStatus: Int,

    var spaceRole: Int,

    /**
     * 创建时间
     */
    var date: String,

    /**
     * 类型
     */
    var type: Int,

    var avatar: Any? = null,

    var content: String? = null,

    var images: List<Any>,

    var favoured: Boolean? = null,

    var commentsCount: Int? = null,

    var favoursCount: Int? = 0,

    var canComment: Boolean,

    var buyType: Int,

    var links: List<Link>,

    var files: List<FileData>,

    var appLinkList: List<AppLink>,

    var buyAppLink: AppLink? = null,
    /**
     * 视频
     */
    var video: VideoData? = null,

    var isStick: Boolean? = null,

    var isNotice: Boolean? = null,

    var isDeleted: Boolean = false,

    var sourceInner: Inner? = null,

    var articleData: ArticleData? = null,

    var canForward: Boolean? = null,

    var forwardCount: Int? = null,

    var sourceInnerDeleted: Boolean? = false,

    var sourceInnerType: Int = 0,

    var viewCount: Int? = 0,

    var lastCommentData: CommentData? = null,

    /**分享 hashId*/
    var hashId: String? = "",

    //空间红包
    var redPacketId:Long?=null,
    var redPacketData: RedPacketData? = null,

    var onlyImageWidth: Int = 0,
    var onlyImageHeight: Int = 0,
    var onlyLongImageUrl: String = "",

    //收藏内容、话题
    var collectionData: CollectionData?=null,

    //产品id
    var productId: Long?=null,
    //是否需要显示评论信息
    var showCommentFlag:Boolean=true
):Serializable
{
    // Because this is the companion, its constants can be reached as Inner.NORMAL or as
    // Inner.Type.NORMAL. Some values repeat across groups: NORMAL and BUY_CHAT are both 1, ARTICLE
    // and BUY_WECHAT are both 2, and BUY_MINI_APP and COLLECTION are both 3. A bare number
    // therefore doesn't show which group it belongs to.
    companion object Type {
        /****************** 消息类型  *****************/
        /** 普通消息*/
        const val NORMAL = 1
        /** 购买聊天权限 */
        const val BUY_CHAT = 1
        /** 购买微信通话*/
        const val BUY_WECHAT = 2
        /** 购买Mini App*/
        const val BUY_MINI_APP = 3
        /** 购买spacin小程序*/
        const val BUY_SPCAIN_APP = 4
        /** 默认*/
        const val BUY_DEFAULT = 0
        /** 收藏内容*/
        const val COLLECTION = 3
        /** 文章*/
        const val ARTICLE = 2


        /****************** 空间设置菜单选项 *****************/
        const val SETTING_STICK = 0
        /**
         * The menu codes run 0 to 6 without gaps.
         */
        const val SETTING_SHARE = 1
        const val SETTING_DELETE = 2
        const val SETTING_ACCUSE = 3
        const val SETTING_CANCEL_STICK = 4
        const val SETTING_UPDATE = 5
        const val SETTING_UNSHELVE = 6

    }

    // Action is a nested object, not a companion, so its codes must be named in full, as
    // Inner.Action.FAVOUR.
    object Action {
        const val FAVOUR = 1
        const val COMMENT = 2
        const val FAVOUR_COMMENT = 3
        const val REPLY = 4
        const val RED_PACKET = 5
        const val DOWNLOAD = 6
        const val ADMIRE = 7
        const val FAVOUR_ARTICLE = 8
        const val DOWNLOAD_ARTICLE = 9
        const val FORWORD = 10
        const val ANSWER = 11
        const val REPLY_ANSWER = 12
        const val PURCHASE = 13
        const val CONTACT = 14

        //评论收藏
        const val COLLECTION_COMMENT = 15
        //点赞收藏评论
        const val FAVOUR_COLLECTION_COMMENT = 16

        /**
         * This code jumps to 100, outside the 1 to 16 run used above.
         */
        const val SPACIN_PURCHASE = 100
    }

}
