package com.torlevia.spacin.services

/**
 * @param phone 归属人手机号
 */
data class WechatMsg(
    val id: Long,
    val phone: String,
    val accountName: String,
    val qrcodeUrl: String
)
