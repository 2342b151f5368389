package com.torlevia.spacin.services

import java.util.Date

/**
 * 注销详情
 * @param time 时间
 * @param reason 原因
 */
data class CancelDetail(
    var time: Date? = null,
    var reason: String? = ""
)
