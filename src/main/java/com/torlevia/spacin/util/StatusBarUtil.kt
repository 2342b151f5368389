package com.torlevia.spacin.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar set-up of the screens: the bar's height, a white bar with dark icons for ordinary
 * screens, and a see-through bar over full-screen content.
 */
object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        return com.torlevia.spacin.activities.StatusBarUtil.getStatusBarHeight(context)
    }

    @JvmStatic
    fun getHeight(context: Context): Int {
        return getStatusBarHeight(context)
    }

    /**
     * Ordinary screens: a white status bar with dark icons above the content.
     */
    @JvmStatic
    fun initStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        setDarkMode(activity, true)
    }

    /**
     * Full-screen screens: the content is laid out under a transparent status bar.
     */
    @JvmStatic
    fun setupStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Dark mode true draws dark status bar icons (for a light bar); false draws light icons.
     */
    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (dark) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
