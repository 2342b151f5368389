/*
 * Holds one shipment's tracking data and its list of Detail entries, both Serializable so the
 * object can be passed whole. autoFillDetails appends two entries built locally for shipping and
 * ordering, and statusString turns the numeric status into a display label.
 */
package com.torlevia.spacin.bean

import android.content.Context
import com.torlevia.spacin.R
import java.io.Serializable

class MallExpressDetail : Serializable {

    /** 快递公司编号 */
    var companyCode = ""

    /** 快递公司名字 */
    var companyName = ""

    /** 物流单号 */
    var id = ""

    /** 状态 0-在途,1-揽收,2-疑难,3-签收,4-退签,5-派件,6-退回  */
    var status = 0

    /** 信息 */
    var message = ""

    /** 当前单号是否可以查询 */
    var checkFlag = false

    var details = mutableListOf<Detail>()

    /** 订单ID */
    var orderId = 0L

    /** 创建时间  */
    var createAt = ""

    /** 返回给前端的是一天轨迹天数  */
    class Detail : Serializable {
        /** 物流信息发生时间  */
        var time = ""

        /** 物流信息  */
        var status = ""

        /** 物流信息
         */
        var context = ""

        /** 格式化后的时间
         */
        var fTime: String = ""
    }

    /**
     * Appends rather than replaces, so every call adds two more entries after whatever details
     * already holds. The shipped entry always comes before the ordered entry.
     */
    fun autoFillDetails(context: Context, orderCreateAt: String) {
        //手动添加上物流信息
        details.add(Detail().apply {
            time = createAt
            status = "已发货"
            this.context = context.getString(R.string.order_express_send_content, companyName, id)
        })
        details.add(Detail().apply {
            time = orderCreateAt
            status = "已下单"
            this.context = context.getString(R.string.order_express_create_content)
        })
    }

    val statusString: String
        get() = when (status) {
            0 -> {
                "在途中"
            }
            1 -> {
                "已揽收"
            }
            2 -> {
                "疑难"
            }
            3 -> {
                "已签收"
            }
            4 -> {
                "退签"
            }
            5 -> {
                "同城派送中"
            }
            6 -> {
                "退回"
            }
            // Code 7 has a label although the status field comment lists only 0 to 6. Any other
            // value gives an empty string.
            7 -> {
                "转单"
            }
            else -> {
                ""
            }
        }
}
