/*
 * Stores one delivery address of a user as a Realm record, holding its region parts, coordinates
 * and receiver contact in private fields reached only through getter and setter pairs. Being
 * Serializable, an instance can also be written whole through Java serialization. Every field has
 * a non-null default, so a fresh instance reads as zero, empty text or false until set.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject

import java.io.Serializable

/**
 * The class and its accessors are open so Realm's generated proxy subclass can override them; on a
 * managed instance the setters write to the database and must run inside a write transaction.
 */
open class UserReceiveAddress : RealmObject(), Serializable {
    private var id: Long = 0
    private var userId: Long = 0
    private var name = ""
    private var spaceId: Long = 0
    private var adcode = ""
    private var province = ""
    private var city = ""
    private var district = ""
    private var detailAddress = ""
    /**
     * Kept apart from province, city, district and detailAddress; no setter here rebuilds it, so
     * callers must keep it in step with those parts.
     */
    private var fullAddress = ""
    /**
     * Coordinates are held as text, not numbers, and default to empty strings.
     */
    private var longitude = ""
    private var latitude = ""
    private var receiverName = ""
    private var phone = ""

    /**
     * No named codes for type exist in this class; 0 is only its default.
     */
    private var type: Int = 0
    /**
     * Set per record; nothing here clears it on the user's other addresses when one is set to
     * true.
     */
    private var defaultFlag = false

    open fun getId(): Long {
        return this.id
    }

    open fun setId(id: Long) {
        this.id = id
    }

    open fun getUserId(): Long {
        return this.userId
    }

    open fun setUserId(userId: Long) {
        this.userId = userId
    }

    open fun getSpaceId(): Long {
        return this.spaceId
    }

    open fun setSpaceId(spaceId: Long) {
        this.spaceId = spaceId
    }

    open fun getName(): String {
        return this.name
    }

    open fun setName(name: String) {
        this.name = name
    }

    open fun getAdcode(): String {
        return this.adcode
    }

    open fun setAdcode(adcode: String) {
        this.adcode = adcode
    }

    open fun getProvince(): String {
        return this.province
    }

    open fun setProvince(province: String) {
        this.province = province
    }

    open fun getCity(): String {
        return this.city
    }

    open fun setCity(city: String) {
        this.city = city
    }

    open fun getDistrict(): String {
        return this.district
    }

    open fun setDistrict(district: String) {
        this.district = district
    }

    open fun getDetailAddress(): String {
        return this.detailAddress
    }

    open fun setDetailAddress(detailAddress: String) {
        this.detailAddress = detailAddress
    }

    open fun getFullAddress(): String {
        return this.fullAddress
    }

    open fun setFullAddress(fullAddress: String) {
        this.fullAddress = fullAddress
    }

    open fun getLongitude(): String {
        return this.longitude
    }

    open fun setLongitude(longitude: String) {
        this.longitude = longitude
    }

    open fun getLatitude(): String {
        return this.latitude
    }

    open fun setLatitude(latitude: String) {
        this.latitude = latitude
    }

    open fun getReceiverName(): String {
        return this.receiverName
    }

    open fun setReceiverName(receiverName: String) {
        this.receiverName = receiverName
    }

    open fun getPhone(): String {
        return this.phone
    }

    open fun setPhone(phone: String) {
        this.phone = phone
    }

    open fun getType(): Int {
        return this.type
    }

    open fun setType(type: Int) {
        this.type = type
    }

    open fun getDefaultFlag(): Boolean {
        return this.defaultFlag
    }

    open fun setDefaultFlag(defaultFlag: Boolean) {
        this.defaultFlag = defaultFlag
    }


}
