/*
 * Realm-stored reason with an id, English and Chinese text, and a sort value, all marked @Expose
 * for Gson.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class Reason : RealmObject() {
    @Expose
    var reasonId: Long? = 0

    @Expose
    var reasonEn: String? = ""

    @Expose
    var reasonCn: String? = ""

    @Expose
    var sort: Int? = 0
}
