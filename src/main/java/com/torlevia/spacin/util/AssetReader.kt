package com.torlevia.spacin.util

import android.content.Context

/**
 * Reads a file bundled under the app's assets as text (UTF-8), e.g. the area list
 * "json/BRCity.json" that the address screens parse.
 */
class AssetReader {

    fun readAsset(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
