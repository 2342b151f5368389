package com.torlevia.spacin.services

data class VersionData(
    /**id*/
    var id: Long,
    /**版本号*/
    var versionNumber: String,
    /**紧急程度 1:低 2:中 3:高*/
    var alertLevel: Int,
    /**发布时间*/
    var releaseDate: String,
    /**下载链接*/
    var downloadUrl: String,
    /**发布说明*/
    var releaseNote: String,
    /**是否读过,阅读后不再弹窗*/
    var isRead: Boolean,
    /**用户是否设置过忽略*/
    var isIgnore: Boolean,
    /**设置界的红点*/
    var hasSettingRedPoint: Boolean
) {

    /**
     * alertLevel holds one of these constants, from LOW (1) through HIGH (3), matching the field's
     * documented urgency scale.
     */
    companion object Level {
        const val LOW: Int = 1
        const val NORMAL: Int = 2
        const val HIGH: Int = 3
    }
}
