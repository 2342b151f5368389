/*
 * Groups a red packet, the caller's own record and the list of records. parseRedPacketDetail
 * builds the group from the JSON keys "mine", "redPacket" and "details", resolving image URIs
 * along the way. dataTransform converts it to RedPacketDetailData and tags the largest and
 * smallest amounts.
 */
package com.torlevia.spacin.bean
import com.google.gson.JsonElement
import com.torlevia.spacin.services.RedPacketDetailData
import com.torlevia.spacin.services.RedPacketRecordData
import com.torlevia.spacin.util.hasJsonField

open class RedPacketDetail {
    var redPacket: RedPacket? = null
    var selfRecord: RedPacketRecord? = null
    var recordList: List<RedPacketRecord>? = null
}

/**
 * Needs redPacket and recordList to be non-null; parseRedPacketDetail always sets both.
 */
fun RedPacketDetail.dataTransform(): RedPacketDetailData = RedPacketDetailData(
    selfRecord?.let { it.dataTransform() },
    redPacket!!.dataTransform(),
    ArrayList<RedPacketRecordData>().also {
        //领取记录中最大或最小的金额
        var maxAmount = 0
        var maxIndex = 0
        // Starts high so that the first amount at or below it becomes the minimum.
        var minAmount = 2000000
        var minIndex = 0
        val records = recordList!!
        for (i in records.indices){
            records[i].let {r->
                r.dataTransform().apply {
                    // On ties the max keeps the last index and the min keeps the first: amounts
                    // [5,3,5,3] give maxIndex 2 and minIndex 1.
                    if (this.transAmount>=maxAmount){
                        if (this.transAmount != maxAmount || i > maxIndex){
                            maxIndex = i
                        }
                        maxAmount = this.transAmount
                    }
                    if (this.transAmount<=minAmount){
                        if (this.transAmount != minAmount || i < minIndex){
                            minIndex = i
                        }
                        minAmount = this.transAmount
                    }
                    it.add(this)
                }
            }
        }
        //给最大或最小金额的记录上自带标志
        for (i in it.indices){
            if (i == maxIndex){
                it[i].tag=1
            }
            if (i == minIndex){
                it[i].tag=2
            }
        }
    }
)

fun parseRedPacketDetail(data: JsonElement): RedPacketDetail {
    val root = data.asJsonObject
    val detail = RedPacketDetail()
    // Only "mine" is optional; "redPacket" and "details" are read without checks.
    if (root.hasJsonField("mine")){
        root["mine"].run {
            detail.selfRecord = parseRedPacketRecord(this)
        }
    }
    root["redPacket"].run {
        detail.redPacket = parseRedPacket(this)
        updateRedPacketImgUri(detail.redPacket!!)
    }
    detail.recordList = ArrayList<RedPacketRecord>().also { list->
        root["details"].asJsonArray.forEach {
            list.add(parseRedPacketRecord(it)
                .also { r->
                    updateRedPacketRecordImgUri(r)
                }
            )
        }
    }
    return detail
}
