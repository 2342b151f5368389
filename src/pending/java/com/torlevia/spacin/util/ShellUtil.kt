package com.torlevia.spacin.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torlevia.spacin.R
import com.torlevia.spacin.services.UserService
import org.jetbrains.anko.alert

/**
 * The new version's package is downloaded by the browser (or the app that opens such links).
 */
fun openDownloadUrl(url: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * The signed-in account waits for its cancellation (status 1): the user may withdraw it, as at
 * login, or leave the account.
 */
fun loadGuideLayout(activity: Activity) {
    activity.alert(activity.getString(R.string.settings_account_cancel_had_request)) {
        positiveButton(activity.getString(R.string.settings_account_cancel_recall)) {
            UserService.cancelRevoke()
        }
        negativeButton(activity.getString(R.string.cancel)) {
            clearLoginState(activity)
        }
    }.show()
}
