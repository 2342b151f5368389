/*
 * Home store entry carrying a type, bizId and optional goods or space.
 */
package com.torlevia.spacin.bean

class HomeStoreBean {
    var id: Long = 0
    var type = 0
    var bizId: Long = 0
    var goods: Goods? = null
    var spaceData: Space? = null
}
