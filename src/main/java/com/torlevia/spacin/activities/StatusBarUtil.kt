/*
 * Reads the status bar height in pixels by using reflection to find the platform's internal
 * status_bar_height dimension id and then resolving it through the context's resources;
 * getStatusBarHeight is the JVM-static entry point that delegates to that lookup.
 */
package com.torlevia.spacin.activities

import android.content.Context

object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {

        return readStatusBarHeight(context)
    }

    // 读取状态栏高度
    private fun readStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0 // 状态栏高度
        try {
            //获取status_bar_height资源的ID
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(obj).toString())
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e1: Exception) {
            e1.printStackTrace()

        }
        return statusBarHeight
    }

}
