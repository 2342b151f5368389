/*
 * Carries a login's phone number, SMS code and inviter.
 */
package com.torlevia.spacin.bean.dtos

class LoginInfo(private var phone: String, private var smsCode: String, private var inviteBy: String) {
    override fun toString(): String {
        // Omits inviteBy.
        return "LoginInfo(phone='$phone', smsCode='$smsCode')"
    }
}
