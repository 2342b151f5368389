/*
 * Holds a mini program's settings along with its linked spaces. parseSingleSpace turns one JSON
 * object into a Space and appends it, creating spaceDataList on first use.
 * removeListForSerializable drops the lists and clears the map before the object is serialized.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonObject
import com.torlevia.spacin.util.hasJsonField
import java.io.Serializable

class MiniProgramBean : Serializable{
    var userId = 0L
    var appName = ""
    var appid = ""
    var logoUrl = ""
    var mchid = ""
    var description = ""
    var spaces: List<String>? = null
    var interiorSpace: List<String>? = null
    var spaceDataList: MutableList<Space>? = null
    var spaceJoinFlagMap = mutableMapOf<String, Boolean>()
    var originJsonString = ""
    var mallFlag = false

    /**
     * 解析单个添加入驻的space
     */
    fun parseSingleSpace(data: JsonObject) {
        val space = Space()
        // Each field is read only when hasJsonField reports it. If a read throws, the error is
        // printed and the partly filled Space is still appended below.
        try {
            if (data.hasJsonField("id")) {
                space.id = data["id"].asLong
            }
            if (data.hasJsonField("spaceName")) {
                space.spaceName = data["spaceName"].asString
            }
            if (data.hasJsonField("cover")) {
                space.cover = data["cover"].asString
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        if (spaceDataList == null) {
            spaceDataList = arrayListOf()
        }
        spaceDataList?.add(space)
    }

    /** 移除可能存在的其他Bean，以便序列化 */
    fun removeListForSerializable() {
        // Nulls the three lists but empties spaceJoinFlagMap in place. A later parseSingleSpace
        // call would then start a fresh spaceDataList.
        spaces = null
        interiorSpace = null
        spaceDataList = null
        spaceJoinFlagMap.clear()
    }
}
