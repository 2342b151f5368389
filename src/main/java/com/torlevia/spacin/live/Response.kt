package com.torlevia.spacin.live

/**
 * A call's outcome as the live-room code hands it on: whether it succeeded, its message and its
 * value.
 */
class Response<T> {
    var responseSuccess: Boolean = false
    var message: String? = null
    var result: T? = null
}
