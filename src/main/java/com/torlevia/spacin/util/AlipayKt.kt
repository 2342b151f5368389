/*
 * Runs Alipay authorization and payment each on a new background thread rather than the caller's
 * thread, and hands the raw SDK result back through the caller's Handler as a Message. Its what is
 * SDK_AUTH_FLAG (2) or SDK_PAY_FLAG (1), and its obj is the result.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask

fun authenticate(activity: Activity, authSign: String, mHandler: Handler) {
    Thread {
        // 构造AuthTask 对象
        val authTask = AuthTask(activity)
        // 调用授权接口，获取授权结果
        val authResult = authTask.authV2(authSign, true)

        val msg = Message()
        // The receiving Handler tells an auth result from a pay result only by this value: 2 here,
        // 1 in runPay.
        msg.what = SDK_AUTH_FLAG
        msg.obj = authResult
        mHandler.sendMessage(msg)
    }.start()
}

private const val SDK_AUTH_FLAG = 2
private const val SDK_PAY_FLAG = 1

fun pay(activity: Activity, paySign: String, mHandler: Handler) {
    Thread(Runnable { runPay(activity, paySign, mHandler) }).start()
}

/**
 * Runs on the thread started by pay, so the payV2 call never runs on the thread that called pay.
 */
private fun runPay(activity: Activity, paySign: String, mHandler: Handler) {
    val alipay = PayTask(activity)
    val result = alipay.payV2(paySign, true)

    val msg = Message()
    msg.what = SDK_PAY_FLAG
    msg.obj = result
    mHandler.sendMessage(msg)
}
