/*
 * Stores temporary OSS credentials as a Realm object: an access key pair, a security token and its
 * expiration, keyed by id.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 *  OSS - token
 */
open class OssToken : RealmObject() {
    @PrimaryKey
    open var id: Int = 0
    @Expose
    open var accessKeyId: String? = null
    @Expose
    open var accessKeySecret: String? = null
    @Expose
    open var securityToken: String? = null
    @Expose
    open var expiration: Date? = null

    /**
     * Renders all five fields as they stand.
     */
    override fun toString(): String {
        return "OssToken(id=$id, accessKeyId=$accessKeyId, accessKeySecret=$accessKeySecret, securityToken=$securityToken, expiration=$expiration)"
    }
}
