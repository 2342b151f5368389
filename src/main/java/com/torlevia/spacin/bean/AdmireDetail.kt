/*
 * Holds the admire records for one result together with a total count and a summed amount.
 * parseAdmireDetail builds it from JSON, and dataTransform turns it into AdmireDetailData for the
 * UI. Parsing is what fills recordList, and dataTransform requires recordList to be non-null, so
 * it must run on a parsed or otherwise populated instance.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.AdmireRecordData
import com.torlevia.spacin.util.hasJsonField

/**
 * 打赏详情
 */
open class AdmireDetail {
    open var recordList: List<AdmireRecord>? = null

    open var totalSize = 0

    /**
     * Kept as the string the JSON delivers, with no numeric parsing.
     */
    open var sumTransAmount = ""
}

/**
 * 转换为UI需要的数据
 */
fun AdmireDetail.dataTransform(): AdmireDetailData {
    val admireRecords = mutableListOf<AdmireRecordData>()

    // 打赏用户的头像
    val latestAdmiers = linkedMapOf<Long, Any>()

    this.recordList!!.forEach {
        val admireRecord = it.dataTransform()
        admireRecords.add(admireRecord)
        latestAdmiers[admireRecord.userId] = admireRecord.avatar!!
    }

    return AdmireDetailData(
        this.totalSize, this.sumTransAmount, admireRecords, latestAdmiers
    )
}

/**
 * 解析AdmireDetail
 */
fun parseAdmireDetail(data: JsonElement): AdmireDetail {
    val obj = data.asJsonObject

    //获取总数
    val admireDetail = AdmireDetail()
    if (obj.hasJsonField("total")) {
        admireDetail.totalSize = obj["total"].asInt
    }
    //打赏总额
    if (obj.hasJsonField("sumTransAmount")) {
        admireDetail.sumTransAmount = obj["sumTransAmount"].asString
    }
    // 解析打赏记录列表
    val listJson = obj["list"].asJsonArray
    val admireRecords = mutableListOf<AdmireRecord>()
    for (json in listJson) {
        val admireRecord = parseAdmireRecord(json)
        // This has to run before the record is stored, because it fills avatarUri.
        // AdmireRecord.dataTransform later checks avatarUri to decide whether to use the default
        // avatar.
        updateAdmireRecordImgUri(admireRecord)
        admireRecords.add(admireRecord)
    }
    admireDetail.recordList = admireRecords
    return admireDetail
}
