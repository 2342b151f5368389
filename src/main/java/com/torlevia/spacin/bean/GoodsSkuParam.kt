/*
 * Stored key and value pair; GoodsSku keeps a list in params.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject

open class GoodsSkuParam : RealmObject() {
    var key: String = ""
    var value: String = ""
}
