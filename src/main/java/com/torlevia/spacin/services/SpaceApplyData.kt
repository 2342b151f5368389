package com.torlevia.spacin.services

/**
 * 申请数据
 */
data class SpaceApplyData(
    var spaceId: Long,
    var content: String
)
