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

    /** The screen's size in pixels, read in init. */
    var screenWidth = 0
        private set
    var screenHeight = 0
        private set

    fun init(context: Context) {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        rootDir = dir
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels
    }

    /** The path of the file name in the folder dir ("record/") of rootDir; the folder is made. */
    fun getPath(dir: String, name: String): String {
        val folder = File(rootDir, dir)
        folder.mkdirs()
        return File(folder, name).path
    }
}
