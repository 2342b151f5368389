/*
 * Bundles an integer type with sticky Inner entries and banners into one value-compared item.
 */
package com.torlevia.spacin.adapter.viewholder

import com.torlevia.spacin.services.BannerData
import com.torlevia.spacin.services.Inner

data class InnerExtraItem(
    val type: Int,
    val stickyInnerList: List<Inner>,
    val bannerList: List<BannerData>
) {

    companion object
}
