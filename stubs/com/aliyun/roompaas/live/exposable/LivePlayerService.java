/*
 * Stand-in for the Aliyun RoomPaaS SDK's LivePlayerService: plays the room's live. tryPlay answers
 * with the player's view when the room's live has been started (RtcService.startRoadPublish) and
 * then tells this channel's live handlers onRenderStart; otherwise it answers error 1030. Nothing
 * is decoded or drawn: the view is a plain SurfaceView. Pause, resume and stop change the kept
 * state only.
 */
package com.aliyun.roompaas.live.exposable;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.player.AliLivePlayerConfig;

public class LivePlayerService {
    private final RoomChannel channel;
    private final RoomServer.Room room;
    private final Context context;
    private AliLivePlayerConfig playerConfig;
    private int viewContentMode;
    private View playerView;
    private boolean playing;
    private boolean paused;

    LivePlayerService(RoomChannel channel, RoomServer.Room room, String userId, Context context) {
        this.channel = channel;
        this.room = room;
        this.context = context;
    }

    public void setViewContentMode(int mode) {
        this.viewContentMode = mode;
    }

    public void setPlayerConfig(AliLivePlayerConfig config) {
        this.playerConfig = config;
    }

    public void tryPlay(Callback<View> callback) {
        if (!room.isMember(channel.getUserId())) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        if (!room.liveStarted) {
            callback.onError(RoomServer.error(RoomServer.LIVE_NOT_STARTED, "live not started"));
            return;
        }
        if (playerView == null) {
            playerView = new SurfaceView(context);
        }
        playing = true;
        paused = false;
        callback.onSuccess(playerView);
        room.toChannel(LiveEventHandler.class, channel, new RoomServer.Delivery<LiveEventHandler>() {
            @Override
            public void deliver(LiveEventHandler handler) {
                handler.onRenderStart();
            }
        });
    }

    public void stopPlay() {
        playing = false;
        paused = false;
    }

    public void pausePlay() {
        if (playing) {
            paused = true;
        }
    }

    public void resumePlay() {
        if (playing) {
            paused = false;
        }
    }
}
