package com.torlevia.spacin.util

import android.content.Context
import android.content.Intent
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.LoginActivity
import org.jetbrains.anko.alert

/**
 * The tips that ask a guest to log in. One tip at a time: from the moment a tip shows until it is
 * declined or the login screen it led to closes (setEnabled(false)), no other tip shows.
 */
object TipHelper {

    private var enabled = false

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /** The login gate's tip: "log in" runs [onLogin]; "cancel" leaves the user a guest. */
    fun showLoginTip(context: Context, onLogin: () -> Unit) {
        show(context, context.getString(R.string.login_tip), onLogin)
    }

    /** The screen that asked is not in front: the login screen opens by itself. */
    fun showLoginTip(context: Context, isNormal: Boolean) {
        enabled = true
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** A guest's first visit: the same offer to log in; [onConfirm] runs before the login screen. */
    fun showTip(context: Context, onConfirm: () -> Unit) {
        if (!AppState.enabled) return
        show(context, context.getString(R.string.login_first_tip)) {
            onConfirm()
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private fun show(context: Context, message: String, onLogin: () -> Unit) {
        if (enabled) return
        enabled = true
        context.alert(message) {
            positiveButton(context.getString(R.string.login_login)) { onLogin() }
            negativeButton(context.getString(R.string.cancel)) {
                enabled = false
                AppState.enabled = true
            }
        }.show().setCancelable(false)
    }
}
