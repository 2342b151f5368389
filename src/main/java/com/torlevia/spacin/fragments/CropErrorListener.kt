/*
 * Load callback for the crop view that prints a failed load's message and ignores success.
 */
package com.torlevia.spacin.fragments

import com.isseiaoki.simplecropview.callback.LoadCallback

class CropErrorListener internal constructor() : LoadCallback {
    override fun onError(e: Throwable) {
        println(e.message)
    }

    override fun onSuccess() {
    }
}
