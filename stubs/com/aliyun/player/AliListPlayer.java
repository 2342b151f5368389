/*
 * Stand-in for the Aliyun player's AliListPlayer: an AliPlayer over a list of addresses, each
 * known by a uid. moveTo(uid) makes that address the data source and prepares it (and starts it
 * with autoPlay); clear() empties the list and resets the player.
 */
package com.aliyun.player;

import android.content.Context;

import com.aliyun.player.source.UrlSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class AliListPlayer extends AliPlayer {
    private final Map<String, String> urls = new LinkedHashMap<>();
    private int preloadCount;
    private String currentUid;

    AliListPlayer(Context context) {
        super(context);
    }

    public void setPreloadCount(int count) {
        this.preloadCount = count;
    }

    public void addUrl(String url, String uid) {
        urls.put(uid, url);
    }

    public boolean moveTo(String uid) {
        if (!urls.containsKey(uid)) {
            return false;
        }
        UrlSource source = new UrlSource();
        source.setUri(urls.get(uid));
        currentUid = uid;
        setDataSource(source);
        prepare();
        return true;
    }

    public void clear() {
        urls.clear();
        currentUid = null;
        reset();
    }
}
