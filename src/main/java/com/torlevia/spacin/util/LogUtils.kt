/*
 * Sends debug and error lines to Android's log under one tag; logJson writes any value in its Gson
 * JSON form.
 */
package com.torlevia.spacin.util

import android.util.Log
import com.google.gson.Gson

/**
 * The app's log lines, under one tag.
 */
object LogUtils {
    private const val TAG = "spacin"

    fun logMessage(message: String) {
        Log.d(TAG, message)
    }

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    fun logJson(value: Any?) {
        Log.d(TAG, Gson().toJson(value))
    }
}
