/*
 * A Realm-stored image record with a url, a uri, the owning user id and a usage time, all nullable
 * and unset by default.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class Gallery : RealmObject() {
    @Expose
    var url: String? = null

    @Expose
    var uri: String? = null

    @Expose
    var userId: Long? = null

    @Expose
    var usageTime: Date? = null
}
