/*
 * Payment parameters delivered inside paySign results after conversion by dataTransform.
 */
package com.torlevia.spacin.services

data class WeChatSignData(
    val appid: String,
    var partnerid: String,
    var prepayid: String,
    var packageValue: String,
    var noncestr: String,
    var timestamp: String,
    var sign: String
)
