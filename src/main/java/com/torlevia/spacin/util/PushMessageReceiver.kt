/*
 * Receives callbacks from the Alibaba push SDK and logs each one. Custom messages go to
 * PushManager.handleTipPush, notification extras go to dispatchPushData, and both clicked and
 * opened notifications go to openPushTarget. In-app and removed notifications are only printed.
 * Messages and notifications are logged through Logger, and the other callbacks through println.
 */
package com.torlevia.spacin.util

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.orhanobut.logger.Logger

class PushMessageReceiver:MessageReceiver() {
    //  收到推送消息后记录日志，并把标题和内容交给 PushManager 处理
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        Logger.d(
            "MessageReceiver.onMessage: "
                    + cPushMessage?.messageId + ", "
                    + cPushMessage?.appId + ", "
                    + cPushMessage?.title + ", "
                    + cPushMessage?.content + ", "
                    + cPushMessage?.traceInfo
        )

        // A null message is skipped; a message without a title is handled by its content, which
        // is all handleTipPush reads.
        val message = cPushMessage ?: return
        // A missing title is passed as an empty string, so handleTipPush never receives a null
        // title.
        PushManager.handleTipPush(context, message.title ?: "", message.content)
    }

    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: MutableMap<String, String>?) {
        Logger.d("MessageReceiver.onNotification: $title, $summary, $extraMap")
        // context and extraMap are forwarded as given, even when null.
        PushManager.dispatchPushData(context, extraMap)
    }

    // 点击通知但没有指定 action 时回调
    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        println("MessageReceiver.onNotificationClickedWithNoAction: $title, $summary")
        // The same extraMap string goes to openPushTarget here and in onNotificationOpened, so
        // both kinds of click are handled alike.
        PushManager.openPushTarget(context, extraMap)
    }

    //  用户点击通知后回调，根据 extraMap 打开对应页面
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        println("MessageReceiver.onNotificationOpened: $title, $summary")
        println("onNotificationOpened ：  : $title : $summary : $extraMap")
        PushManager.openPushTarget(context, extraMap)
    }

    // 应用开着的时候接受通知
    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: MutableMap<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {
        // Only prints the title and summary.
        println("MessageReceiver.onNotificationReceivedInApp: $title, $summary")

    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        println("MessageReceiver.onNotificationRemoved: $messageId")


    }
}
