/*
 * Realm-stored record linking a user to a space, keyed by id. Only id, spaceId and userId are
 * marked @Expose for Gson.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SpaceMember : RealmObject() {

    @PrimaryKey
    @Expose
    var id: Long = 0
    @Expose
    var spaceId: Long = 0
    @Expose
    var userId: Long = 0
    var userName: String = ""
    var avatar: String? = null
    var avatarUri: String?=null
    var phone: String = ""
    var status = 0

    var role: Int = 3
    var alias: String? = null
    var isDeleted: Boolean = false

}
