/*
 * A category node holding its sort number, owning space, parent id and an optional list of
 * subcategories.
 */
package com.torlevia.spacin.bean

open class GoodsCategory {
    var name: String = ""

    var seq: Int = 0

    var spaceId: Long = 0

    var parentId: Long = 0

    var id: Long = 0

    //父级分类下的二级分类集合
    var subList: ArrayList<GoodsCategory>? = null
}
