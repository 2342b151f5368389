/*
 * Realm record pairing an express company id with its English and Chinese names.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject

/** 快递信息 */
open class Express : RealmObject() {
    var id: Long = 0
    var companyNameEn: String = ""
    var companyNameCn: String = ""
}
