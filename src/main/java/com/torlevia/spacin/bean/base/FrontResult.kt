/*
 * Carries a result code, a message given as a string resource id, and optional data. generateError
 * turns a raw error code into a normalized code and a matching message.
 */
package com.torlevia.spacin.bean.base

import com.torlevia.spacin.R

class FrontResult<T> {

    var code: Int = 0
        get

    /**
     * Holds an Android string resource id, not message text.
     */
    var msg: Int = 0
        get

    var data: T? = null
        get

    /**
     * For example, 2004 becomes code 1004 with the network-issue message. Both 401 and 9003 become
     * 9003 with the token-invalid message. A code not listed keeps its value and gets the
     * unknown-error message.
     */
    fun generateError(code: Int) {
        when (code) {
            404 -> {
                this.code = 404
                msg = R.string.error_unkown
            }
            500 -> {
                this.code = 500
                msg = R.string.error_unkown
            }
            2004 -> {
                this.code = 1004
                msg = R.string.error_network_issue
            }
            9001 -> {
                this.code = 9001
                msg = R.string.error_unkown
            }
            9002 -> {
                this.code = 9002
                msg = R.string.error_unkown
            }
            9004 -> {
                this.code = 9004
                msg = R.string.login_sms_code_error_tips
            }
            401, 9003 -> {
                this.code = 9003
                msg = R.string.error_token_invalid
            }
            else -> {
                this.code = code
                msg = R.string.error_unkown
            }
        }
    }

    override fun toString(): String {
        return "FrontResult(code=$code, msg=$msg, data=$data)"
    }
}
