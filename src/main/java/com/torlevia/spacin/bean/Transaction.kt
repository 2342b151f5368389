package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class Transaction : RealmObject() {
    @Expose
    var id: Long = 0

    @Expose
    var type: Int = 0

    @Expose
    var spaceName: String = ""

    @Expose
    var spaceId: Long = 0

    @Expose
    var userName: String = ""

    @Expose
    var createAt: Date = Date()

    @Expose
    var redPacketId: Long = 0

    @Expose
    var tweetId: Long = 0

    @Expose
    var transAmount: Int = 0

    @Expose
    var status: Int = 0

    @Expose
    var bizType: Int = 0

    @Expose
    var transferMessage: String = ""

    @Expose
    var refundType: Int = 0

    @Expose
    var articleTitle: String = ""

    /**
     * Runs after the property initializers above, so a new Transaction starts with status 1 and
     * bizType 1 rather than 0; the other assignments repeat the declared defaults.
     */
    init {
        userName = ""
        spaceName = ""
        transferMessage = ""
        createAt = Date()
        status = 1
        bizType = 1
        articleTitle = ""
    }

}
