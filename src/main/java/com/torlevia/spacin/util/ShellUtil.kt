package com.torlevia.spacin.util

import android.app.Activity
import com.torlevia.spacin.R
import com.torlevia.spacin.services.UserService
import org.jetbrains.anko.alert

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
