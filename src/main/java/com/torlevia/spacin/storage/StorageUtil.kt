package com.torlevia.spacin.storage

import android.content.Context
import java.io.File

/**
 * The folder where the app keeps its own files: the app's external files folder, or its internal
 * one when no external storage is mounted.
 */
object StorageUtil {
    var rootDir: File? = null
        private set

    fun init(context: Context) {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        rootDir = dir
    }
}
