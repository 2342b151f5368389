/*
 * Stores one merchant's certification record as a Realm object that is also Serializable, covering
 * company, ID card and contact details linked to a user through userId.
 */
package com.torlevia.spacin.bean

import io.realm.RealmObject
import java.io.Serializable
import java.util.Date

/**
 * 商家认证资料
 */
open class Certification : RealmObject(), Serializable {

    var id: Long = 0

    var userId: Long = 0

    var companyAddress: String = ""

    var organizationType: Int = 0

    var status: Int = 0

    var idDocType: String = ""

    /**
     * The date fields are nullable, unlike the String fields, which start as empty strings, so an
     * unset date stays null.
     */
    var businessTimeStart: Date? = null

    var businessTimeEnd: Date? = null

    var expireTime: Date? = null

    var longTermFlag: Boolean = false

    var merchantName: String = ""

    var legalPerson: String = ""

    var businessLicenseNumber: String = "" // 社会信用码

    var businessLicenseCopy: String = ""  // 营业执照

    var idCardName: String = ""

    var idCardPeriodBegin: Date? = null

    var idCardPeriodEnd: Date? = null

    var idCardNumber: String = ""

    var idCardCopy: String = ""

    var idCardNational: String = ""

    var contactType: String = ""

    var contactName: String = ""

    var contactIdCardNumber: String = ""

    var contactMobilePhone: String = ""

    var contactEmail: String = ""
}
