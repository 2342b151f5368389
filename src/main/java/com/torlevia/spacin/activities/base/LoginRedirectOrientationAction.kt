package com.torlevia.spacin.activities.base

import android.app.Activity
import android.content.Intent
import com.torlevia.spacin.util.PreferenceStore
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Run off the main thread when the app comes back to the foreground: a user without a session
 * (no stored access token) is sent to the login screen.
 */
class LoginRedirectOrientationAction(private val activity: Activity) : (AnkoAsyncContext<RxOrientationActivity>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<RxOrientationActivity>) {
        if (PreferenceStore.getString(activity, "accessToken").isNotEmpty()) return
        context.uiThread {
            val intent = Intent().setClassName(it, "com.torlevia.spacin.activities.LoginActivity")
            it.startActivity(intent)
        }
    }
}
