/*
 * Generic holder for a code, an optional text message and optional typed data, with a toString
 * that prints all three.
 */
package com.torlevia.spacin.bean.base

/**
 * 业务层包装接口返回数据，不同code自处理逻辑
 */
class LogicResult<T> {

    var code: Int = 0
        get
    var msg: String? = null
        get
    var data: T? = null
        get

    override fun toString(): String {
        return "LogicResult(code=$code, msg=$msg, data=$data)"
    }


}
