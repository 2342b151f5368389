/*
 * Carries admiration records with their total count, an amount sum kept as text, and avatars keyed
 * by Long.
 */
package com.torlevia.spacin.services

/**
 * 赞赏详情数据
 */
data class AdmireDetailData(

    var totalSize: Int = 0,
    var sumTransAmount: String = "",
    var recordList: List<AdmireRecordData>,
    var avatarMap: Map<Long, Any>,
) {

    /**
     * This is a plain nested object, so the codes read AdmireDetailData.Type.SPACE.
     */
    object Type {
        const val SPACE = 1
        const val ARTICLE = 2
    }
}
