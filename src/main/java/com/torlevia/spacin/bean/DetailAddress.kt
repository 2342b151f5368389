/*
 * Realm-stored, Serializable address for a space, with region names, an adcode, full and detail
 * address text, and longitude and latitude kept as strings, plus an integer type defaulting to 0.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.io.Serializable

/**
 * 地址详情
 */
open class DetailAddress : RealmObject(), Serializable {
    @Expose
    var id: Long = 0
    @Expose
    var spaceId: Long = 0
    @Expose
    var name: String = ""
    @Expose
    var province: String = ""
    @Expose
    var city: String = ""
    @Expose
    var district: String = ""
    @Expose
    var adcode: String = ""
    @Expose
    var fullAddress: String = ""
    @Expose
    var detailAddress: String = ""
    @Expose
    var longitude: String = ""
    @Expose
    var latitude: String = ""
    @Expose
    var type: Int = 0
}
