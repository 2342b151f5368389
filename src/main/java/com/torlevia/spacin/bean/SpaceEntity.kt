package com.torlevia.spacin.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * A joined space as the local store keeps it (database/SpaceRepository); parseSpace and
 * parseSpacesAndUpdateDb in Space.kt fill it from the server's JSON, dataTransform turns it into
 * SpaceData. id is the primary key, so saving a space again updates its row.
 */
open class Space : RealmObject() {

    @PrimaryKey
    var id: Long = 0

    /** 创建者ID */
    var userId: Long = 0

    var creatorName: String? = null

    var spaceName: String = ""

    var introduction: String? = null

    var inviteCode: String? = null

    var status: Int = 0

    /** 封面CDN地址 */
    var cover: String? = null

    var coverUri: String? = null

    var cropCoverUrl: String = ""

    var mainColor: String? = null

    /** 是否置顶 */
    var isStick: Boolean? = false

    var stickTime: Date? = null

    /** Position in the joined-spaces list: tops first, as the server listed them. */
    var sortIndex: Int = 0

    var silence: Boolean? = null

    var innerPush: Boolean? = null

    var commentPush: Boolean? = null

    var notePush: Boolean? = null

    var hasUnreadTweet: Boolean? = null

    var hasUnreadQuestion: Boolean? = null

    var unreadMessageCnt: Int? = null

    var applyUnreadMessageCnt: Int = 0

    var unreadNoteCnt: Int = 0

    var lastTweet: Tweet? = null

    var lastTweetTime: Date? = null

    var lastQuestion: Question? = null

    var lastQuestionTime: Date? = null

    var apply: Boolean? = null

    var bannedToPost: Boolean? = null

    var canLeaveNote: Boolean? = null

    var admirationFlag: Boolean? = null

    var askFlag: Boolean = false

    var mallCategoryFlag: Boolean = false

    var showAddressFlag: Boolean = false

    var wxminiFlag: Boolean = false

    /** 1 企业，2 认证，0 未认证 */
    var certFlag: Int = 0

    var certInfo: SpaceCertInfo? = null

    var preset: Boolean = false

    /** 1 免费空间，2 收费空间 */
    var type: Int = 0

    var serviceExpireDate: String = ""

    var chargePrice: String = ""

    var liveFlag: Boolean = false

    /** 是否被封禁 */
    var isBanned: Boolean = false

    var join: Boolean = false

    var joinTime: Date? = null

    var role: Int? = null

    var invoiceFlag: Boolean = false

    var createAt: Date? = null

    var updateAt: Date? = null
}
