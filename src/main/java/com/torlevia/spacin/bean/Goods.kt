/*
 * Holds one goods listing as a Realm-stored object whose fields are set from JSON and then
 * completed by parseGoodsData. That method reads the nested space object, the cover and detail
 * video strings, and each SKU's parameter JSON. The SKU helpers depend on that step: hasSku needs
 * both attributes and skuList to be non-empty, and attributes is only rebuilt there. The
 * lowest-price SKU and the price-range text are computed on the first request and kept in private
 * fields for later calls.
 */
package com.torlevia.spacin.bean

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.torlevia.spacin.R
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.hasJsonField
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

open class Goods : RealmObject() {
    @Expose
    open var userId: Long = 0L

    @Expose
    open var id: Long = 0L

    @Expose
    open var sourceId: Long = 0

    @Expose
    open var title: String = ""

    @Expose
    open var content: String = ""

    @Expose
    open var pictures: RealmList<String> = RealmList()

    @Expose
    open var coverImages: RealmList<String> = RealmList()
    open var localPictures: RealmList<String> = RealmList()
    open var localCoverImages: RealmList<String> = RealmList()

    @Expose
    open var status: Int = 1

    @Expose
    open var stock: Int = 0

    @Expose
    open var tags: RealmList<String> = RealmList()


    /**
     * 1.同城配送
     * 2.普通快递
     * 3.到店自提
     */
    @Expose
    open var deliveryType: Int = 1

    @Expose
    open var pickupAddress: String = "" //自提地址

    open var address: SpaceAddress? = null

    @Ignore
    open var spaceData: Space? = null

    @Expose
    open var newFlag: Boolean = false

    @Expose
    open var adcode: String = ""

    @Expose
    open var serviceRemark: String = "" //服务说明

    @Expose
    open var deleted: Boolean = false

    @Expose
    open var price: String = ""

    @Expose
    open var originPrice: String = ""

    /**
     * Starts as an empty Video so the parse methods and getCoverUrl can dereference it with !!
     * without a null check.
     */
    open var coverVideoData: Video? = Video()

    open var detailVideoData: Video? = Video()

    open var skuList: RealmList<GoodsSku>? = RealmList()

    open var attributes: RealmList<String>? = RealmList()

    /**
     * Cache for getLowestPriceSku; once set, it is returned as is on later calls, even if skuList
     * changes afterwards.
     */
    private var lowPriceSku: GoodsSku? = null

    /**
     * Cache for getSkuIntervalPriceString; a blank value means it has not been computed yet or the
     * last attempt failed.
     */
    private var skuIntervalPriceString: String = ""

    open var wxCategoryFirst: Long = 0L//微信类目一级id

    open var wxCategorySecond: Long = 0L//微信类目二级id

    open var wxCategoryThird: Long = 0L//微信类目三级id

    /**
     * Only strings longer than two characters are passed to TweetService.getVideo. On a null
     * result, coverVideoData keeps its previous values, and each missing field of a non-null
     * result becomes an empty string or zero.
     */
    private fun parseCoverVideo(str: String) {
        if (str.length > 2) {
            val videoData = TweetService.getVideo(str)
            if (videoData != null) {
                coverVideoData!!.url = videoData.url ?: ""
                coverVideoData!!.cover = videoData.cover ?: ""
                coverVideoData!!.height = videoData.height ?: 0
                coverVideoData!!.width = videoData.width ?: 0
                coverVideoData!!.fileSize = videoData.fileSize ?: 0
            }
        }
    }

    /**
     * Follows the same rules as parseCoverVideo but writes into detailVideoData.
     */
    private fun parseDetailVideo(str: String) {
        if (str.length > 2) {
            val videoData = TweetService.getVideo(str)
            if (videoData != null) {
                detailVideoData!!.url = videoData.url ?: ""
                detailVideoData!!.cover = videoData.cover ?: ""
                detailVideoData!!.height = videoData.height ?: 0
                detailVideoData!!.width = videoData.width ?: 0
                detailVideoData!!.fileSize = videoData.fileSize ?: 0
            }
        }
    }

    /**
     * Copies only the keys that are present, and every write is skipped if spaceData is null.
     */
    private fun parseSpace(data: JsonObject) {
        if (data.hasJsonField("id")) {
            spaceData?.id = data.get("id").asLong
        }
        if (data.hasJsonField("spaceName")) {
            spaceData?.spaceName = data.get("spaceName").asString
        }
        if (data.hasJsonField("cover")) {
            spaceData?.cover = data.get("cover").asString
        }
    }

    init {
        spaceData = Space()
    }


    /**
     * Picks the first non-empty source in this order: video cover, first remote cover image, first
     * local cover image; returns an empty string if none exists.
     */
    fun getCoverUrl(): String {
        var url = ""
        when {
            coverVideoData!!.cover.isNotEmpty() -> {
                url = coverVideoData!!.cover
            }
            coverImages.isNotEmpty() -> {
                url = coverImages[0]
            }
            localCoverImages.isNotEmpty() -> {
                url = localCoverImages[0]
            }
        }
        return url
    }

    /**
     * A deliveryType outside 1 to 3 gives an empty string.
     */
    fun getDeliveryTypeString(context: Context): String {
        return when (deliveryType) {
            1 -> context.getString(R.string.inner_shop_new_goods_deliver_tag1)
            2 -> context.getString(R.string.inner_shop_new_goods_deliver_tag2)
            3 -> context.getString(R.string.inner_shop_new_goods_deliver_tag3)
            else -> ""
        }
    }

    /**
     * Scans skuList once and compares prices as Double; for prices "5.00" then "3.5" the second
     * SKU is kept. A price that fails to parse ends the scan, and the best SKU found so far is
     * returned and stays cached.
     */
    fun getLowestPriceSku(): GoodsSku? {
        if (!hasSku()) {
            return null
        }
        if (lowPriceSku != null) {
            return lowPriceSku
        }
        skuList!!.forEachIndexed { _, sku ->
            try {
                if (lowPriceSku == null || sku.price.toDouble() < lowPriceSku!!.price.toDouble()) {
                    lowPriceSku = sku
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return lowPriceSku
            }
        }
        return lowPriceSku
    }

    /**
     * Returns text only for store pickup (type 3). The structured address takes precedence over
     * pickupAddress, and its parts are joined with no separator.
     */
    fun getPickAddressString(): String {
        if (deliveryType != 3) {
            return ""
        }
        if (address != null) {
            return address!!.province +
                    address!!.city +
                    address!!.district +
                    address!!.fullAddress +
                    address!!.detailNotInFullAddress +
                    address!!.name

        }
        return pickupAddress
    }

    /**
     * Sorts all SKU prices and formats both ends to two decimals, so prices 12 and 8.5 give "¥8.50
     * ~ 12.00"; when both ends format the same, only one price is shown. An unparsable price
     * returns an empty string without caching, so the next call tries again.
     */
    fun getSkuIntervalPriceString(): String {
        if (!hasSku()) {
            return ""
        }
        if (skuIntervalPriceString.isNotBlank()) {
            return skuIntervalPriceString
        }
        try {
            val priceList = ArrayList<Double>()
            skuList!!.forEachIndexed { _, sku ->
                priceList.add(sku.price.toDouble())
            }
            priceList.sort()
            val min = String.format("%.2f", priceList.first())
            val max = String.format("%.2f", priceList.last())
            val sb = StringBuilder()
            sb.append('¥')
            sb.append(min)
            if (min != max) {
                sb.append(" ~ ")
                sb.append(max)
            }
            skuIntervalPriceString = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return skuIntervalPriceString
    }

    /**
     * Both lists must be non-empty, and attributes is filled by parseGoodsData, so before that
     * call this can return false even when skuList has entries.
     */
    fun hasSku(): Boolean {
        return !attributes.isNullOrEmpty() && !skuList.isNullOrEmpty()
    }

    /**
     * Returns true when there are no SKUs at all; otherwise it returns false as soon as one SKU
     * has stock above zero.
     */
    fun isSkuSoldOut(): Boolean {
        if (hasSku()) {
            skuList!!.forEachIndexed { _, sku ->
                if (sku.stock > 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Reads skuList and rebuilds attributes from it, so it only has an effect on SKUs after the
     * JSON fields have been set on this object.
     */
    fun parseGoodsData(data: JsonObject) {
        if (data.hasJsonField("space")) {
            val space = data.getAsJsonObject("space")
            parseSpace(space)
        }
        if (data.hasJsonField("coverVideo")) {
            val coverVideo = data["coverVideo"].asString
            parseCoverVideo(coverVideo)
        }
        if (data.hasJsonField("detailVideo")) {
            val detailVideo = data["detailVideo"].asString
            parseDetailVideo(detailVideo)
        }
        if (!skuList.isNullOrEmpty()) {
            // Clearing attributes here means the isNullOrEmpty check below always passes, so
            // attributes is always rebuilt from the first SKU's parameter keys.
            attributes = RealmList()
            skuList!!.forEachIndexed { _, sku ->
                val json = JsonParser().parse(sku.skuParam)
                json.asJsonArray.forEach { x ->
                    sku.params.add(Gson().fromJson(x, GoodsSkuParam::class.java))
                }
            }
            try {
                if (attributes.isNullOrEmpty()) {
                    attributes = RealmList()
                    val sku = skuList!![0]
                    sku.params.forEach { x ->
                        attributes!!.add(x.key)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun toGsonString(): String {
        return Gson().toJson(this)
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

}
