/*
 * Stored keyword entry with a date and owning user id.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject
import java.util.Date

open class KeywordRecord : RealmObject() {
    var keyword: String = ""
    var date: Date? = null
    var userId: Long = 0
}
