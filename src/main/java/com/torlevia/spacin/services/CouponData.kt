/*
 * Holds one coupon's id, codes and remaining quota as mutable fields.
 */
package com.torlevia.spacin.services

data class CouponData(
    var id: Long,
    var code: String,
    var inviteCode: String,
    var leftQuota: Int
)
