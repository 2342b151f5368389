/*
 * Holds one stored product review with its product, service and delivery star ratings, its
 * pictures and its author, and can fill its video details from a JSON string.
 */
package com.torlevia.spacin.bean

import com.torlevia.spacin.services.TweetService
import io.realm.RealmList
import io.realm.RealmObject

open class GoodsComment : RealmObject() {
    var id: Long = 0
    var content: String = ""
    var createAt: String? = null
    var orderId: Long = 0
    var productId: Long = 0
    var spaceId: Long = 0
    var userId: Long = 0
    var productStar: Int = 0//商品星星
    var serviceStar: Int = 0//服务星星
    var deliveryStar: Int = 0//物流星星
    var videoData: Video? = Video()
    var pictures = RealmList<String>()
    var user: User? = null

    /**
     * 解析视频
     */
    fun parseVideo(jsonString: String) {
        // Strings of length 2 or less are skipped, so nothing shorter than an empty bracket pair
        // reaches the parser.
        if (jsonString.length > 2) {
            val video = TweetService.getVideo(jsonString)
            if (video != null) {
                // Fields are copied into the existing videoData, and missing values fall back to
                // an empty string or zero; the non-null assertion throws if videoData was set to
                // null.
                videoData!!.url = video.url ?: ""
                videoData!!.cover = video.cover ?: ""
                videoData!!.height = video.height ?: 0
                videoData!!.width = video.width ?: 0
                videoData!!.fileSize = video.fileSize ?: 0
            }
        }
    }
}
