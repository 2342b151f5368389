/*
 * A Realm-stored comment record. Gson reads and writes only the @Expose-marked fields when it is
 * set to honour that annotation, and leaves the unmarked ones out of the JSON. The class is open
 * because Realm subclasses its model classes.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class Comment : RealmObject() {
    @Expose
    var id: Long = 0
    @Expose
    var tweetId: Long = 0
    var spaceId: Long = 0
    @Expose
    var userId: Long = 0
    @Expose
    var userName: String = ""
    @Expose
    var userStatus: Int = 0
    @Expose
    var userIsBanned: Boolean = false
    @Expose
    var avatar: String? = null
    var avatarUri: String? = null
    @Expose
    var content: String? = null
    @Expose
    var targetId: Long? = null
    @Expose
    var targetName: String? = null
    var pictureUri: String? = null
    @Expose
    var picture: String? = null
    var pictureHeight: Int = 0
    var pictureWidth: Int = 0
    @Expose
    var audio: String? = null
    var audioUri: String? = null
    @Expose
    var favoured: Boolean = false
    @Expose
    var favoursCount: Int = 0
    @Expose
    var redPacket: RedPacket? = null
    @Expose
    var deleted: Boolean = false
    @Expose
    var targetStatus: Int = 0
    @Expose
    var redPacketId: Long? = null
    @Expose
    var createAt: Date = Date()
    var parentComment: Comment? = null

    /**
     * Shows only some fields; spaceId, picture, audio and red packet values are left out.
     */
    override fun toString(): String {
        return "Comment(id=$id, tweetId=$tweetId, userId=$userId, userName=$userName, avatar=$avatar, avatarUri=$avatarUri, content=$content, targetId=$targetId, favoured=$favoured, favoursCount=$favoursCount, createAt=$createAt)"
    }
}
