/*
 * Holds one piece of a split search string and its match flags.
 */
package com.torlevia.spacin.services

data class SearchSplitResult(
    //是否开始匹配
    val isStartPos: Boolean,
    //是否高亮
    val isHightLight: Boolean,
    //分割后的字符串
    val splitStr: String
)
