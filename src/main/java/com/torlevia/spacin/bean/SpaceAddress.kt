package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.io.Serializable

/**
 * <p>
 * 功能描述: 地址
 * </p>
 */
open class SpaceAddress : RealmObject(), Serializable {

    @Expose
    var id: Long = 0//唯一标识

    @Expose
    var spaceId: Long = 0//空间id

    @Expose
    var type: Int = 0

    @Expose
    var adcode: String//行政区域编码

    @Expose
    var name: String//地址名称

    @Expose
    var province: String//省份

    @Expose
    var city: String//城市

    @Expose
    var district: String//区

    @Expose
    var detailAddress: String//详细地址

    @Expose
    var fullAddress: String//完整地址

    @Expose
    var longitude: String//经度

    @Expose
    var latitude: String//纬度

    /**
     * These String fields have no initializer, so each must be assigned here; absent values stay
     * empty strings, never null.
     */
    init {
        adcode = ""
        name = ""
        province = ""
        city = ""
        district = ""
        detailAddress = ""
        fullAddress = ""
        longitude = ""
        latitude = ""
    }

    /** The detail, or "" when the full address already ends with it, so a joined address shows it once. */
    val detailNotInFullAddress: String
        get() = if (fullAddress.endsWith(detailAddress)) "" else detailAddress
}
