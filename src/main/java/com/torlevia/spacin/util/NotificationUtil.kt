package com.torlevia.spacin.util

import android.content.Context
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.torlevia.spacin.repository.CommonRepository
import com.torlevia.spacin.services.LoginService
import io.reactivex.schedulers.Schedulers

/**
 * Notifications for the signed-in user: the push service must know which account this phone's
 * push device belongs to.
 */
object NotificationUtil {

    /** Binds this phone's push device id to the account that just logged in. */
    fun register(context: Context) {
        CommonRepository.deviceId = PushServiceFactory.getCloudPushService().deviceId ?: ""
        LoginService.postAliPushDeviceId()
            .subscribeOn(Schedulers.io())
            .subscribe({ LogUtils.logError("push device bound: ${it.code}") },
                { LogUtils.logError("push device not bound: ${it.message}") })
    }
}
