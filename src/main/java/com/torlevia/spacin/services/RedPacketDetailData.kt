/*
 * Groups one red packet with its claim records, plus a selfRecord that defaults to null when
 * absent.
 */
package com.torlevia.spacin.services

data class RedPacketDetailData(
        var selfRecord: RedPacketRecordData? = null,
         var redPacket: RedPacketData,      //红包信息
         var recordList: List<RedPacketRecordData>     //领取记录
)
