/*
 * The constructor copies three raw entries from the map. It then splits result on & and fills the
 * six parsed fields by key; a key that is absent leaves its field null.
 */
package com.torlevia.spacin.util

/**
 * The outcome that Alipay's AuthTask.authV2 hands back as a map. Its "result" is a query string
 * (result_code=200&auth_code=...&alipay_open_id=...&user_id=...); with removeBrackets the values'
 * surrounding quotes are dropped.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = rawResult?.get("resultStatus")
    var result: String? = rawResult?.get("result")
    var memo: String? = rawResult?.get("memo")
    var resultCode: String? = null
    var authCode: String? = null
    var alipayOpenId: String? = null
    var alipayUid: String? = null
    var orderNo: String? = null
    var paySignData: String? = null

    init {
        result?.split("&")?.forEach { pair ->
            val key = pair.substringBefore("=")
            // Only the first = separates key from value, so "sign=ab==" gives key sign and value
            // ab==. A pair without = gets an empty value, unknown keys are skipped, and a repeated
            // key keeps its last value.
            var value = pair.substringAfter("=", "")
            if (removeBrackets) value = value.removePrefix("\"").removeSuffix("\"")
            when (key) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
                "alipay_open_id" -> alipayOpenId = value
                "user_id" -> alipayUid = value
                "out_trade_no" -> orderNo = value
                "sign" -> paySignData = value
            }
        }
    }

    /**
     * The braces are literal text around each value.
     */
    override fun toString(): String = "authCode={$authCode}; resultStatus={$resultStatus}; memo={$memo}; result={$result}"
}
