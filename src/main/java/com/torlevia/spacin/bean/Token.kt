/*
 * Realm-stored record holding an id, a user id and a nullable access token.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject

open class Token : RealmObject() {
    var id = 0

    var userId: Long = 0

    var accessToken: String? = null

    override fun toString(): String {
        return "Token(id=$id, userId=$userId, accessToken=$accessToken)"
    }

}
