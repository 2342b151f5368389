/*
 * Holds a response's code, an optional message and data kept as an unparsed Gson JsonElement so it
 * can be converted later.
 */
package com.torlevia.spacin.bean.base

import com.google.gson.JsonElement

class WebResult {
    var code: Int = 0
        get
    var message: String? = null
        get
    var data: JsonElement? = null
        get

    override fun toString(): String {
        return "WebResult(code=$code, message=$message, data=$data)"
    }

}
