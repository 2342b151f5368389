package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

open class Question : RealmObject(), Cloneable {
    /**
     * id
     */
    @Expose
    var id: Long = 0

    @Expose
    var userId: Long = 0

    /**
     * 空间ID
     */
    @Expose
    var spaceId: Long = 0

    /**
     * Nullable despite its "" default, so readers must allow null.
     */
    @Expose
    var spaceName: String? = ""

    @Expose
    var spaceInviteCode: String = ""

    @Expose
    var userName: String = ""

    /**
     * 用户头像
     */
    @Expose
    var avatar: String? = null

    /**
     * 用户头像URI
     */
    var avatarUri: String? = null

    /**
     * 用户列表
     */
    @Expose
    var userList: RealmList<User>? = null

    /**
     * 内容
     */
    @Expose
    var content: String = ""

    /**
     * 图片
     */
    @Expose
    var pictures: RealmList<String>? = null

    /**
     * 图片
     */
    var pictureUris: RealmList<String>? = null

    /**
     * 创建时间
     */
    @Expose
    var createAt: Date = Date()

    /**
     * 点赞数
     */
    @Expose
    var favourCnt: Int = 0

    /**
     * 是否被当前User点赞
     */
    @Expose
    var favourFlag: Boolean = false

    /**
     * 评论数
     */
    @Expose
    var answerCnt: Int = 0

    @Expose
    var userStatus: Int = 0

    /**
     * 用户是否被封禁
     */
    @Expose
    var userIsBanned: Boolean = false

    var lastAnswer: Answer? = null

    var onlyImageWidth: Int = 0 //当只有一张图片的时候记录其大小

    var onlyImageHeight: Int = 0 //当只有一张图片的时候记录其大小

    var onlyLongImageUrl: String = ""

    /**
     * Shallow copy through Object.clone, so userList, pictures, pictureUris and lastAnswer are
     * shared with the original, not duplicated.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
