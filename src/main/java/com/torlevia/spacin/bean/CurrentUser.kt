/*
 * Realm record holding the logged-in user's id, which is null when none is stored.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

/**
 * 当前登陆的用户Id
 */
open class CurrentUser : RealmObject() {
    @Expose
    var userId: Long? = null
}
