/*
 * Stand-in for the Aliyun RoomPaaS SDK's LivePusherService: the anchor's side of the room's live.
 * The live is started through RtcService.startRoadPublish; pauseLive / resumeLive mark the
 * anchor's live paused or not; stopLive ends the live this user started and tells the live
 * handlers of every user in the room onLiveStopped. No camera or encoder runs here.
 */
package com.aliyun.roompaas.live.exposable;

import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent;

public class LivePusherService {
    private final RoomServer.Room room;
    private final String userId;
    private int previewMode;

    LivePusherService(RoomServer.Room room, String userId) {
        this.room = room;
        this.userId = userId;
    }

    public void setPreviewMode(int mode) {
        this.previewMode = mode;
    }

    public void pauseLive() {
        if (room.liveStarted && userId.equals(room.liveUserId)) {
            room.livePaused = true;
        }
    }

    public void resumeLive() {
        if (room.liveStarted && userId.equals(room.liveUserId)) {
            room.livePaused = false;
        }
    }

    public void stopLive(Callback<Void> callback) {
        if (!room.liveStarted || !userId.equals(room.liveUserId)) {
            if (callback != null) {
                callback.onError(RoomServer.error(RoomServer.LIVE_NOT_STARTED, "no live of this user to stop"));
            }
            return;
        }
        final LiveCommonEvent event = new LiveCommonEvent(room.liveId, userId);
        room.liveStarted = false;
        room.livePaused = false;
        room.toAll(LiveEventHandler.class, new RoomServer.Delivery<LiveEventHandler>() {
            @Override
            public void deliver(LiveEventHandler handler) {
                handler.onLiveStopped(event);
            }
        });
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
