package com.torlevia.spacin.util

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * 全局异常捕获: an exception no code caught is logged and handed on to the handler that was there
 * before. When restartOnCrash is set (a screen was being recreated), the app's start screen is
 * opened again in a new task first.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    var restartOnCrash = false

    private var context: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            previous = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        LogUtils.logError("uncaught in ${thread.name}: ${Log.getStackTraceString(throwable)}")
        val app = context
        if (restartOnCrash && app != null) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                app.startActivity(it)
            }
        }
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
