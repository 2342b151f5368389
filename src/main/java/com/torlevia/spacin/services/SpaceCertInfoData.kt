/*
 * A serializable certification record for a space, holding its type code, a description, three
 * timestamps and an optional Certification.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.Certification

import java.io.Serializable
import java.util.Date

data class SpaceCertInfoData(
    var id: Long,
    var spacdId: Long,
    var type: Int,
    var description: String,
    var createAt: Date,
    var updateAt: Date,
    var expireAt: Date,
    var certification: Certification?
) : Serializable {

    /**
     * Codes that are stored in the type field.
     */
    object Type {
        //营业执照
        const val ENTERPRISE = 1

        //空间监制
        const val PERSONAL = 2
    }
}
