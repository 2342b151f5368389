package com.torlevia.spacin.util

import android.content.Context

/**
 * The app's saved settings and session (accessToken, userId, invitedId...), in one
 * SharedPreferences file. A missing string reads as "", a missing flag as false.
 */
object PreferenceStore {
    private const val FILE = "spacin"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)
}
