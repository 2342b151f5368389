/*
 * Holds one parsed page of product reviews with paging and total-count fields.
 */
package com.torlevia.spacin.bean

class GoodsCommentPageEntity {
    val commentList = mutableListOf<GoodsComment>()
    var hasNext = false
    var totalSize = 0
    var pageNum = 0

    companion object{
        const val PAGE_SIZE = 15
    }
}
