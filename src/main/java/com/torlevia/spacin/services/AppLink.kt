package com.torlevia.spacin.services

import java.io.Serializable

/**
 * Data class AppLink : Serializable {
 * var appName: String
 * var appId: String
 * var appAccountId: String
 * var appPath: String
 * var type: Int
 * var contactType: Int
 *
 */
data class AppLink(
    var appName: String,
    var appId: String,
    var appAccountId: String,
    var appPath: String,

    var type: Int,
    var contactType: Int
) :
    Serializable {

    /**
     * Values for contactType; CHAT is 0, so zero is a real choice and NONE (-1) marks no contact.
     */
    object ContactType {
        const val NONE = -1
        const val WECHAT = 1
        const val CHAT = 0
        const val GOODS = 100
    }

    /**
     * Values for type, also reachable directly as AppLink.NORMAL.
     */
    companion object Type {
        const val NORMAL = 1
        const val BUSINESS = 2
    }
}
