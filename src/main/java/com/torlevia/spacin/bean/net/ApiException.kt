/*
 * Runtime exception for API failures with an optional error code.
 */
package com.torlevia.spacin.bean.net

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, errorCode: Int) : super(throwable) {
        this.code = errorCode
    }

    /**
     * The message becomes the wrapped cause, and code stays null.
     */
    constructor(message: String) : super(Throwable(message))
}
