/*
 * Holds a Realm-stored comment on a collection together with its author's details.
 * parseCollectionComment fills it from JSON. avatarUri is not read from JSON;
 * updateCollectionCommentImgUri derives it from avatar.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class CollectionComment :RealmObject(){
    /**
     * id
     */
    @Expose
    var id:Long=0

    /**
     * 收藏ID
     */
    @Expose
    var collectionId:Long=0

    /**
     * 用户ID
     */
    @Expose
    var userId:Long=0

    /**
     * 用户名
     */
    @Expose
    var userName:String

    /**
     * 用户状态
     */
    @Expose
    var userStatus:Int=0

    /**
     * 用户头像
     */
    @Expose
    var avatar:String?=null

    /**
     * 头像多媒体ID hash
     */
    var avatarUri:String?=null

    /**
     * 别称
     */
    @Expose
    var alias:String

    /**
     * 评分
     */
    @Expose
    var star:Int=0

    /**
     * 内容
     */
    @Expose
    var content:String

    /**
     * 点赞数
     */
    @Expose
    var likeCnt:Int=0

    /**
     * 点赞标识
     */
    @Expose
    var likeFlag:Boolean=false

    /**
     * 创建时间
     */
    @Expose
    var createAt:Date

    /**
     * 更新时间
     */
    @Expose
    var updateAt:Date? = null

    /**
     * An empty alias is what dataTransform reads as having no alias, and createAt defaults to the
     * time the object was built.
     */
    init {
        userName=""
        alias=""
        content=""
        createAt=Date()
    }
}
