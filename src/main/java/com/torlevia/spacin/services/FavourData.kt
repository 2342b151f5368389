/*
 * Serializable record pairing an innerId with one user's name, status, role and avatar.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class FavourData(
    val id: Long,
    var innerId: Long,
    var userId: Long,
    var userName: String,
    var userStatus: Int,
    var spaceRole: Int,
    var avatar: Any
) : Serializable
