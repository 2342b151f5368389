/*
 * Holds the display data for one generic list row, with mutable fields and defaults such as a grey
 * extra colour and a zero badge count.
 */
package com.torlevia.spacin.components

import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.parseColor

data class ListItem(
    var title: String,
    var isTitleName: Boolean? = null,
    var summary: String? = null,
    var iconSrc: Any? = null,
    val iconType: Int? = null,
                var extra: String? = null,
                var extraColor: Int = "#CCCCCC".parseColor(),
    var isExtraName: Boolean? = null,
    var hasArrow: Boolean = false,
    var memberList: List<SpaceMemberData>? = null,
    // Badge number
                var badgeContent: Int = 0,
    var vip: Int? = null
) {
    /**
     * The empty companion object lets other code declare extension functions on
     * ListItem.Companion.
     */
    companion object
}
