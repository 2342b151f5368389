/*
 * A Realm-persisted banner record whose fields are marked for Gson serialization and all default
 * to non-null values.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date

open class Banner : RealmObject() {

    @Expose
    open var id: Long = 0

    @Expose
    open var imageUrl: String = ""

    @Expose
    open var redirectUrl: String = ""

    @Expose
    open var description: String = ""

    @Expose
    open var status: Int = 0

    // 广告的播出优先级（排序）
    @Expose
    open var sort: Int = 0

    /**
     * Set to construction time; parseBanner never assigns createAt or updateAt.
     */
    @Expose
    open var createAt: Date = Date()

    @Expose
    open var updateAt: Date = Date()
}
