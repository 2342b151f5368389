/*
 * Holds one order as a Realm object, filled from JSON where parseOtherData builds the goods and
 * copies selected space fields onto spaceData. Order and refund states are plain ints, named by
 * the nested constant holders. countTimeLeftToPay either refreshes timeLeftToPay or closes the
 * order based on createAt, and isReceivedIn15Days checks receiveTime against a fifteen-day window;
 * both read the clock at call time. toGsonString serializes the whole object with a default Gson.
 */
package com.torlevia.spacin.bean

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTimeMillis
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * 订单
 */
open class Order : RealmObject() {

    @Expose
    open var id: Long = 0L //订单id
    open var buyerId: Long = 0L
    open var brokerSpaceId: Long = 0L
    open var spaceId: Long = 0L
    open var goods: Goods? = Goods()
    @Ignore
    open var spaceData: Space? = Space()
    open var quantity: Int = 0
    open var sku: GoodsSku? = null
    open var createAt: String = ""
    open var status: Int = 0  //订单状态 1未付款 2未发货 3未收货 4已完成 5订单关闭
    open var sendTime: String? = ""  //发货时间
    open var receiveTime: String? = ""  //收货时间
    open var refundStatus: Int = 0  //退款状态 0 正常 1 退款中 2退款完成 3 退款失败
    open var payAmount: String = ""  //实付款
    open var totalAmount: String = "" //总价
    open var expressCompany: String = "" //快递公司
    open var expressNo: String = ""
    @Ignore
    open var expressDetails: List<MallExpressDetail>? = null
    open var deliveryType: Int = 0
    open var deliveryAddress: String = ""
    open var deliveryTime: String = ""//送货时间
    open var payTradeNo = ""
    open var outTradeNo: String = ""
    open var receiverName: String = ""
    open var receiverPhone: String = ""
    var invoiceStatus: Int = 0
    var timeLeftToPay: String = "" //剩余付款时间
    open var remark: String = ""
    open var commentFlag: Boolean = true
    open var cancelReason: String = ""
    var syncFlag: Boolean = false

    class Status {
        companion object {
            const val NOT_PAY = 1
            const val NOT_SEND = 2
            const val NOT_RECEIVE = 3
            const val FINISH = 4
            const val CLOSE = 5
        }
    }

    class RefundStatus {
        companion object {
            const val NORMAL = 0
            const val REFUNDING = 1
            const val REFUND_DONE = 2
            const val REFUND_FAIL = 3
        }
    }

    /**
     * 计算15分钟 剩余支付时间
     */
    fun countTimeLeftToPay() {
        // Only unpaid orders have a countdown; any other status leaves both fields untouched.
        if (status != Status.NOT_PAY) return
        // Elapsed seconds since creation; for example, an order created 125 seconds ago gives diff
        // 125.
        val diff = (System.currentTimeMillis() - createAt.parseDateTimeMillis()) / 1000
        // Once 900 seconds have passed, the order is marked closed and timeLeftToPay keeps its
        // previous value.
        if (diff >= 60 * 15) {
            status = Status.CLOSE
        } else {
            // Seconds left out of 900; with diff 125, remain is 775, giving 12 minutes and 55
            // seconds, shown as 12:55.
            val remain = 15 * 60 - diff
            val minuteStr = (remain / 60).toInt().let {
                if (it < 10) "0$it" else it.toString()
            }
            val secondStr = (remain % 60).toInt().let {
                if (it < 10) "0$it" else it.toString()
            }
            this.timeLeftToPay = "$minuteStr:$secondStr"
        }
    }

    /**
     * 获取订单收货时间是否在15天以内
     */
    fun isReceivedIn15Days(): Boolean {
        return receiveTime?.takeIf { it.isNotBlank() }?.let {
            // 1296000 is 15 × 86400 seconds; a null or blank receiveTime skips this check and
            // yields true.
            return (System.currentTimeMillis() - receiveTime!!.parseDateTimeMillis()) / 1000 <= 1296000L
        } ?: true
    }

    fun parseOtherData(data: JsonObject) {
        if (data.hasJsonField("product")) {
            val productObj = data.getAsJsonObject("product")
            goods = Gson().fromJson(productObj, Goods::class.java)
            goods?.parseGoodsData(productObj)
        }
        // Cleared even when there is no product field, so goods keeps no space data after this
        // call.
        goods?.spaceData = null
        if (data.hasJsonField("space")) {
            parseSpace(data.getAsJsonObject("space"))
        }
    }

    /**
     * Copies only the keys present in spaceObj; nothing is written when spaceData is null.
     */
    private fun parseSpace(spaceObj: JsonObject) {
        if (spaceObj.hasJsonField("id")) {
            spaceData?.id = spaceObj["id"].asLong
        }
        if (spaceObj.hasJsonField("spaceName")) {
            spaceData?.spaceName = spaceObj["spaceName"].asString
        }
        if (spaceObj.hasJsonField("cover")) {
            spaceData?.cover = spaceObj["cover"].asString
        }
        if (spaceObj.hasJsonField("invoiceFlag")) {
            spaceData?.invoiceFlag = spaceObj["invoiceFlag"].asBoolean
        }
    }

    /**
     * 转为字符串
     */
    fun toGsonString(): String = Gson().toJson(this)
}
