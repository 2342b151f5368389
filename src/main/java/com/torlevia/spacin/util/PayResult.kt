package com.torlevia.spacin.util

/**
 * The outcome that Alipay's PayTask.payV2 hands back as a map (resultStatus, result, memo).
 */
class PayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = rawResult?.get("resultStatus")
    var result: String? = rawResult?.get("result")
    var memo: String? = rawResult?.get("memo")

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
