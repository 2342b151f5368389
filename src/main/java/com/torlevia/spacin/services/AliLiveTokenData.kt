/*
 * Serializable token pair delivered to AliLiveService's token observers.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class AliLiveTokenData(
    val accessToken: String,
    val refreshToken: String,
) : Serializable {}
