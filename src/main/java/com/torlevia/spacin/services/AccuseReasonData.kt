package com.torlevia.spacin.services

/**
 * 举报理由
 */
data class AccuseReasonData(var reasonId: Long? = 0,
                            var reasonEn: String = "",
                            var reasonCn: String = "",
                            var sort: Int? = 0,
                            var isChoose: Boolean = false,
                            var index: Int?  = -1
)
