/*
 * Stand-in for the Aliyun RoomPaaS SDK's RoomEngine: the one engine of the process. init keeps the
 * context and the config; auth asks the config's TokenInfoGetter (the app's own server) for the
 * user's tokens and, when a non-empty access token comes back, makes that user the logged-in one;
 * getRoomChannel gives the logged-in user's channel to a room (one per room id until logout);
 * logout leaves every room the user's channels are in. Rooms themselves are kept by RoomServer
 * (in memory, no network). Every call answers on the calling thread before it returns.
 */
package com.aliyun.roompaas.biz;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.model.Result;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.biz.exposable.model.TokenInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoomEngine {
    private static final RoomEngine INSTANCE = new RoomEngine();

    private Context context;
    private EngineConfig config;
    private String userId;
    private final Map<String, RoomChannel> channels = new LinkedHashMap<>();

    private RoomEngine() {
    }

    public static RoomEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EngineConfig config, Callback<Void> callback) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.appKey) || config.tokenInfoGetter == null) {
            if (callback != null) {
                callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT,
                        "context, appId, appKey and tokenInfoGetter are needed"));
            }
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public synchronized boolean isLogin() {
        return userId != null;
    }

    public void auth(final String userId, final Callback<Void> callback) {
        final EngineConfig config;
        synchronized (this) {
            config = this.config;
        }
        if (config == null) {
            callback.onError(RoomServer.error(RoomServer.NOT_INITIALIZED, "engine not initialized"));
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT, "empty user id"));
            return;
        }
        final boolean[] answered = {false};
        try {
            config.tokenInfoGetter.getTokenInfo(userId, new Callback<TokenInfo>() {
                @Override
                public void onSuccess(TokenInfo tokenInfo) {
                    answered[0] = true;
                    if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.accessToken)) {
                        callback.onError(RoomServer.error(RoomServer.TOKEN_FAILED, "no access token"));
                        return;
                    }
                    synchronized (RoomEngine.this) {
                        if (!userId.equals(RoomEngine.this.userId)) {
                            leaveAll();
                        }
                        RoomEngine.this.userId = userId;
                    }
                    callback.onSuccess(null);
                }

                @Override
                public void onError(String errorMsg) {
                    answered[0] = true;
                    callback.onError(RoomServer.error(RoomServer.TOKEN_FAILED, String.valueOf(errorMsg)));
                }
            });
        } catch (RuntimeException e) {
            if (answered[0]) {
                throw e;
            }
            callback.onError(RoomServer.error(RoomServer.TOKEN_FAILED, String.valueOf(e)));
        }
    }

    public void logout(Callback<Void> callback) {
        synchronized (this) {
            leaveAll();
            userId = null;
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public synchronized Result<RoomChannel> getRoomChannel(String roomId) {
        if (config == null) {
            return Result.error(RoomServer.error(RoomServer.NOT_INITIALIZED, "engine not initialized"));
        }
        if (userId == null) {
            return Result.error(RoomServer.error(RoomServer.NOT_LOGGED_IN, "not logged in"));
        }
        if (TextUtils.isEmpty(roomId)) {
            return Result.error(RoomServer.error(RoomServer.BAD_ARGUMENT, "empty room id"));
        }
        RoomChannel channel = channels.get(roomId);
        if (channel == null) {
            channel = new RoomChannel(context, RoomServer.room(roomId), userId);
            channels.put(roomId, channel);
        }
        return Result.success(channel);
    }

    private void leaveAll() {
        for (RoomChannel channel : new ArrayList<>(channels.values())) {
            channel.leaveRoom(null);
        }
        channels.clear();
    }
}
