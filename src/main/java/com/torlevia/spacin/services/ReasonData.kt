/*
 * Holds a reason with two text variants, a sort value, a chosen flag, and an index that defaults
 * to -1.
 */
package com.torlevia.spacin.services

data class ReasonData(
            var reasonId: Long? = 0L,
            var reasonEn: String = "",
            var reasonCn: String = "",
            var sort: Int? = 0,
            var isChoose: Boolean = false,
            var index: Int? = -1)
