/*
 * Holds one member's record within a space, where the three ids are fixed and the profile, role,
 * status and deletion flag can change.
 */
package com.torlevia.spacin.services

data class SpaceMemberData(
    val spaceMemberId: Long,
    val spaceId: Long,
    val userId: Long,
    var title: String,
    var avatar: Any?,
    var phone: String,
    var role: Int,
    var alias: String?,
    var originName: String?,
    var status: Int = 0,
    var isDeleted: Boolean
) {
    /**
     * Numeric codes for the role field: 1 for the creator, 2 for an admin and 3 for a normal
     * member.
     */
    object Role {
        /**
         * 空间创建者
         */
        const val CREATOR = 1

        /**
         * 管理员
         */
        const val ADMIN = 2

        /**
         * 普通成员
         */
        const val NORMAL = 3
    }
}
