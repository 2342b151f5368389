/*
 * A cover choice with Chinese and English names, image fields and a selected flag; every property
 * has a default.
 */
package com.torlevia.spacin.services

data class SpaceCoverData(
    var index: Int? = null,
    var nameCn: String? = null,
    var nameEn: String? = null,
    var image: String? = null,
    val imageUrl: String? = null,
    var isSelect: Boolean = false
) {
}
