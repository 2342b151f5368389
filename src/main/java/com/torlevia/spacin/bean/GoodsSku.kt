/*
 * Stores one product specification with its price, stock and status, and derives a comma-joined
 * display string from its skuParam JSON.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonParser
import io.realm.RealmList
import io.realm.RealmObject

open class GoodsSku : RealmObject() {
    var id: Long = 0
    var productId: Long = 0//商品id
    var spaceId: Long = 0//所属空间id
    var skuCode: String = ""//规格代码
    var picture: String = ""//规格图片
    var price: String = ""//规格价格
    var stock = 0//规格库存
    var originPrice: String = ""//规格原始价格
    var status = 0//商品状态  0-销售中，1-仓库中
    var skuParam = ""//规格参数
    var params = RealmList<GoodsSkuParam>()
    var paramsString = ""

    // 由 skuParam 的 value 拼接而成，生成后缓存
    get() {
        // The value is built lazily and then cached: a non-blank skuParam is parsed as an array of
        // objects, and each value is joined with commas, so [{"value":"Red"},{"value":"XL"}] gives
        // Red,XL.
        if (field.isNotBlank()) {
            return field
        } else {
            if (skuParam.isBlank()) {
                return ""
            } else {
                try {
                    var sb = StringBuffer()
                    val array = JsonParser().parse(skuParam).asJsonArray
                    array.forEachIndexed { index, row ->
                        if (index != 0) sb.append(",")
                        sb.append(row.asJsonObject["value"].asString)
                    }
                    field = sb.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse error or a missing value returns empty without caching anything, so
                    // the next read parses again.
                    return ""
                }
                return field
            }
        }
    }
    private set
}
