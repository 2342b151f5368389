/*
 * Integer status codes for request outcomes: zero is success, and 2002 to 2005 are error kinds.
 */
package com.torlevia.spacin.bean.net

object ErrorStatus {
    const val SUCCESS = 0

    /**
     * 未知错误
     */
    const val UNKNOWN_ERROR = 2002

    /**
     * 服务器内部错误
     */
    const val SERVER_ERROR = 2003

    /**
     * 网络错误
     */
    const val NETWORK_ERROR = 2004

    /**
     * API错误
     */
    const val API_ERROR = 2005
}
