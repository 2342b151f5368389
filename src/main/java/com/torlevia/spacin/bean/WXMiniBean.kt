/*
 * Plain holder for an appid and mchid pair, both empty by default.
 */
package com.torlevia.spacin.bean

class WXMiniBean {
    var appid: String = ""
        get

    var mchid: String = ""
        get
}
