package com.torlevia.spacin.fragments

import com.isseiaoki.simplecropview.f.c

/**
 * Errors are only printed to stdout, and success is ignored.
 */
class CropErrorListener internal constructor() : c {
    override fun onError(e: Throwable) {
        println(e.message)
    }

    override fun onSuccess() {
    }
}
