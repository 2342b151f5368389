/*
 * A Realm-stored count for each user and type, keyed by a combined id.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

open class RedPoint:RealmObject() {
    @PrimaryKey
    @Index
    var id:Long = 0L
    var userId:Long = 0L
    var type:Int = 0
    var count:Int = 0L.toInt()

    /**
     * For example, userId 12 and type 3 give id 123.
     */
    fun generateId(){
        id = "$userId$type".toLong()
    }
}
