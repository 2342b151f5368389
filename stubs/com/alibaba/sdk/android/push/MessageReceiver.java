/*
 * Stand-in for Aliyun EMAS push's MessageReceiver: the BroadcastReceiver through which pushes reach
 * the app. onReceive turns the broadcast into a call of the method a subclass overrides.
 *
 * The broadcasts (what the SDK would send; a test sends the same, or calls onReceive with it):
 * - action ACTION_RECEIVE ("com.alibaba.sdk.android.push.RECEIVE"), extra "type":
 *   "message"           → onMessage(CPushMessage(messageId, appId, title, content, traceInfo))
 *   "notification"      → onNotification(title, summary, extraMap)
 *   "notificationInApp" → onNotificationReceivedInApp(title, summary, extraMap, openType,
 *                         openActivity, openUrl)
 * - action ACTION_NOTIFICATION_OPENED ("com.alibaba.push2.action.NOTIFICATION_OPENED"):
 *   onNotificationOpened(title, summary, extraMap), or, with extra "type" "clickedWithNoAction",
 *   onNotificationClickedWithNoAction(title, summary, extraMap)
 * - action ACTION_NOTIFICATION_REMOVED ("com.alibaba.push2.action.NOTIFICATION_REMOVED"):
 *   onNotificationRemoved(messageId)
 * String extras carry the names above ("messageId", "appId", "title", "content", "traceInfo",
 * "summary", "openActivity", "openUrl"); "openType" is an int; "extraMap" is a JSON object of
 * strings, handed on as a Map or as its JSON text as the method takes it.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        switch (intent.getAction()) {
            case ACTION_RECEIVE:
                if ("message".equals(type)) {
                    onMessage(context, new CPushMessage(intent.getStringExtra("messageId"),
                            intent.getStringExtra("appId"), title, intent.getStringExtra("content"),
                            intent.getStringExtra("traceInfo")));
                } else if ("notification".equals(type)) {
                    onNotification(context, title, summary, toMap(extraMap));
                } else if ("notificationInApp".equals(type)) {
                    onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                            intent.getIntExtra("openType", 0), intent.getStringExtra("openActivity"),
                            intent.getStringExtra("openUrl"));
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                if ("clickedWithNoAction".equals(type)) {
                    onNotificationClickedWithNoAction(context, title, summary, extraMap);
                } else {
                    onNotificationOpened(context, title, summary, extraMap);
                }
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no extras
        }
        return map;
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
