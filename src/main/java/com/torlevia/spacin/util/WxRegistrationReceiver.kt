/*
 * Re-registers the app with WeChat through WechatUtil.api on every broadcast. regToWx must already
 * have set api.
 */
package com.torlevia.spacin.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torlevia.spacin.AppConfig

internal class WxRegistrationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WechatUtil.api.registerApp(AppConfig.weixinShareId)
    }
}
