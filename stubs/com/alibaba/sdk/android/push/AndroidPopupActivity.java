/*
 * Stand-in for Aliyun EMAS push's AndroidPopupActivity: the activity a vendor-channel notification
 * opens. When it is started with the notification's extras ("title", "summary", and "extraMap", a
 * JSON object of strings), onSysNoticeOpened gets them.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra("title") || intent.hasExtra("summary")
                || intent.hasExtra("extraMap"))) {
            onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    toMap(intent.getStringExtra("extraMap")));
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

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
