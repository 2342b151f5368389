/*
 * Dialog handler that requests phone-state permission. If it is granted, the push service's device
 * id is stored in PushManager; if it is denied, the flow falls back to the activity's clipboard
 * check.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.content.DialogInterface
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.torlevia.spacin.util.PushManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class PhonePermissionAction(
    private val activity: MainActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val pr = RxPermissions(activity)
        // requestEach emits one result per requested permission, so this consumer only sees
        // READ_PHONE_STATE.
        pr.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(Consumer { permission ->
            if (permission.granted) {
                // The device id is read only after the permission has been granted.
                val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
                val deviceToken = pushService.getDeviceId()
                PushManager.deviceId = deviceToken
            } else {
                activity.getClipboardCheckAction().invoke()
            }
        })
    }
}
