/*
 * Realm-stored mall category keyed by id. Categories can nest through children, and the companion
 * holds two negative category id constants.
 */
package com.torlevia.spacin.bean

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MallCategory : RealmObject() {

    /** 分类ID */
    @PrimaryKey
    var id: Long = 0L

    /** 分类名称 */
    var name: String = ""

    /** 上级分类ID */
    var parentId: Long = 0L

    /** 分类图标 */
    var icon: String = ""

    /** 排序 */
    var seq: Int = 0

    /** 是否是顶级分类 */
    var isFirstCategory: Boolean = false

    /**
     * Null until set. When set, it holds nested MallCategory objects, so a whole category tree can
     * hang from one record.
     */
    var children : RealmList<MallCategory>? = null

    companion object{
        /** 全部 */
        const val TYPE_ALL = -1L
        /** 推荐 */
        const val TYPE_RECOMMEND = -2L
    }

}
