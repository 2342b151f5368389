/*
 * Holds a Realm-stored entry that places a tweet in a collection with ordering fields.
 * parseCollectionItem sets only tweet, so id, collectionId, sort and index stay 0 there.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class CollectionItem :RealmObject() {
    /**
     * 文选动态ID
     */
    @Expose
    var id: Long = 0

    /**
     * 文选ID
     */
    @Expose
    var collectionId: Long = 0

    /**
     * 排序
     */
    @Expose
    var sort: Int = 0

    /**
     * 序号
     */
    @Expose
    var index: Int = 0

    /**
     * 动态
     */
    @Expose
    var tweet: Tweet? = null
}
