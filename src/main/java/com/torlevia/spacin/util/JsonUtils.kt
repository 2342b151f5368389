package com.torlevia.spacin.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * JSON body helpers the repositories call while building request bodies.
 */
object JsonUtils {

    /** Puts the strings under key as a JSON array (in their order). */
    fun addStringArray(obj: JsonObject, key: String, values: Collection<String?>) {
        val array = JsonArray()
        values.forEach { array.add(it) }
        obj.add(key, array)
    }
}
