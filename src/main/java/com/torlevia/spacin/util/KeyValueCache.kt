package com.torlevia.spacin.util

import android.util.LruCache

/**
 * Values kept in memory for the running app (the user's own profile, the inner to open after a
 * space opens, the last copied invite code...). Cleared on logout.
 */
object KeyValueCache {
    private val cache = LruCache<String, Any>(64)

    fun getCache(): LruCache<String, Any> = cache

    fun put(key: String, value: Any) {
        cache.put(key, value)
    }

    fun get(key: String): Any? = cache.get(key)

    fun remove(key: String) {
        cache.remove(key)
    }
}
