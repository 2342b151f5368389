/*
 * Holds one answer as a Realm object, with its author, the user it replies to, text, audio,
 * picture, like state and an optional red packet. Fields marked @Expose are the ones Gson handles
 * when it is built to require that annotation. The unmarked fields are filled on the client.
 * parseAnswer sets spaceId and parentAnswer, and updateAnswerImgUri sets the Uri fields and the
 * picture size.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

/**
 * 回答
 *
 */
open class Answer : RealmObject() {

    @Expose
    open var id: Long = 0//id
    open var spaceId: Long = 0//空间id
    @Expose
    open var questionId: Long = 0//问题id
    @Expose
    open var userName: String = ""//用户名
    @Expose
    open var userId: Long = 0//用户id
    @Expose
    open var userStatus: Int = 0//用户状态
    /*用户头像*/
    @Expose
    open var avatar: String? = null
    /*用户头像地址*/
    open var avatarUri: String? = null
    @Expose
    open var content: String? = null//文字内容
    /*语音*/
    @Expose
    open var audio: String? = null
    /*语音地址*/
    open var audioUri: String? = null
    /*图片*/
    @Expose
    open var picture: String? = null
    /*图片宽度*/
    open var pictureWidth: Int = 0
    /*图片高度*/
    open var pictureHeight: Int = 0
    /*图片地址*/
    open var pictureUri: String? = null
    /**
     * The user being replied to, read from the JSON "target" object. It stays null when the answer
     * has no target.
     */
    @Expose
    open var targetId: Long? = null
    @Expose
    open var targetName: String? = null
    @Expose
    open var targetStatus: Int = 0
    open var parentAnswer: Answer? = null//被回复的回答
    @Expose
    open var userIsBanned: Boolean = false
    /*是否赞*/
    @Expose
    open var favoured: Boolean = false
    /*回答的赞数*/
    @Expose
    open var favoursCount: Int = 0

    @Expose
    open var createAt: Date = Date()

    @Expose
    open var deleted: Boolean = false

    /**
     * Copied into AnswerData on its own, so it is kept even when the redPacket object is absent.
     */
    @Expose
    open var redPacketId: Long? = null

    @Expose
    open var redPacket: RedPacket? = null
}
