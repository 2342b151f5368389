package com.torlevia.spacin.live

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches the activity's window for the soft keyboard: after start(), each layout pass measures how
 * much of the window the keyboard covers and tells the listener when that height changes (0 when
 * the keyboard is hidden).
 */
class KeyboardLayoutHelper(private val activity: Activity) {
    interface OnKeyboardHeightListener {
        fun onKeyboardHeightChanged(systemKeyboardHeight: Int)
    }

    private var listener: OnKeyboardHeightListener? = null
    private var lastHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { measure() }

    fun start() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun stop() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun setOnKeyboardHeightListener(listener: OnKeyboardHeightListener?) {
        this.listener = listener
    }

    private fun measure() {
        val decorView = activity.window.decorView
        val visible = Rect()
        decorView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = decorView.rootView.height
        // Less than a sixth of the screen is taken by system bars, not by a keyboard.
        val covered = screenHeight - visible.bottom
        val height = if (covered > screenHeight / 6) covered else 0
        if (height != lastHeight) {
            lastHeight = height
            listener?.onKeyboardHeightChanged(height)
        }
    }
}
