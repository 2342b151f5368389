/*
 * Handles taps on system notifications through the push SDK's popup activity, passing the
 * notification's extras to PushManager as a string. Each resume after the first starts
 * MainActivity in a fresh task.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.torlevia.spacin.util.PushManager

/**
 * @description: 华为、小米推送，通知栏点击后需要使用业务 Activity 进行路由分发
 */
class XMHWPushActivity : AndroidPopupActivity() {

    /**
     * This flag lets onResume tell its first call apart from later ones.
     */
    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            //非首次 resume 时重新打开 MainActivity
            var intent = Intent(this, MainActivity::class.java)
            // Using CLEAR_TASK together with NEW_TASK removes the existing task before
            // MainActivity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun onSysNoticeOpened(title: String?, summary: String?, extMap: MutableMap<String, String>?) {
        // A map becomes text in {key=value} form, and a null map becomes the text "null".
        PushManager.openPushTarget(this, extMap.toString())
    }

}
