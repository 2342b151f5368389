/*
 * Holds one report: a reason id defaulting to 0, reason text in English and Chinese, free content,
 * and a bizId whose target is chosen by type.
 */
package com.torlevia.spacin.services

/**
 * 举报数据
 */
data class AccuseData(
    var reasonId: Long? = 0,
    var content: String = "",
    var reasonEn: String = "",
    var reasonCn: String = "",
    var bizId: Long? = null,
    var type: Int? = null
) {

    /**
     * This is a named companion, so the codes read as AccuseData.SPACE or AccuseData.Type.SPACE,
     * and type is a plain Int that nothing checks against them.
     */
    companion object Type {
        const val SPACE = 1       //场域本身
        const val USER = 2        //用户本身
        const val INNER = 3       //场域内部
        const val COMMENT = 4
        const val COLLECTION = 5      // 收藏
        const val COLLECTION_COMMENT = 6      // 课程收藏
    }
}
