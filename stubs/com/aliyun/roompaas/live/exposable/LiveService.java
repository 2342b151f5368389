/*
 * Stand-in for the Aliyun RoomPaaS SDK's LiveService of a room channel: the channel's live player
 * and pusher, and its live event handlers (onLiveStarted / onLiveStopped go to every user in the
 * room; onRenderStart to the channel whose player started).
 */
package com.aliyun.roompaas.live.exposable;

import android.content.Context;

import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.PluginService;
import com.aliyun.roompaas.biz.exposable.RoomChannel;

public class LiveService implements PluginService {
    private final RoomChannel channel;
    private final RoomServer.Room room;
    private final String userId;
    private final LivePlayerService playerService;
    private final LivePusherService pusherService;

    public LiveService(RoomChannel channel, RoomServer.Room room, String userId, Context context) {
        this.channel = channel;
        this.room = room;
        this.userId = userId;
        this.playerService = new LivePlayerService(channel, room, userId, context);
        this.pusherService = new LivePusherService(room, userId);
    }

    public LivePlayerService getPlayerService() {
        return playerService;
    }

    public LivePusherService getPusherService() {
        return pusherService;
    }

    public void addEventHandler(LiveEventHandler handler) {
        room.register(channel, userId, handler);
    }

    public void removeEventHandler(LiveEventHandler handler) {
        room.unregister(channel, handler);
    }

    /** Leaving the room stops this channel's playback. */
    @Override
    public void onLeaveRoom(boolean clearData) {
        playerService.stopPlay();
    }
}
