/*
 * Stand-in for the Aliyun RoomPaaS SDK's RoomChannel: one user's way into one room, with the room's
 * chat, live and rtc services. enterRoom puts the user in the room (the first user to enter owns
 * it; a user kicked from it gets error 1015) and tells the room's handlers; getRoomDetail then
 * describes that room as it is now (owner, notice, online count); kickUser, leaveRoom and
 * updateNotice change it and tell the handlers of the users in it. Kept in memory by RoomServer;
 * answers on the calling thread (enterRoom's success: on the main thread, after the call returns).
 */
package com.aliyun.roompaas.biz.exposable;

import android.content.Context;

import com.alibaba.dingpaas.room.RoomBasicInfo;
import com.alibaba.dingpaas.room.RoomDetail;
import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.exposable.PluginService;
import com.aliyun.roompaas.biz.exposable.event.KickUserEvent;
import com.aliyun.roompaas.biz.exposable.event.RoomInOutEvent;
import com.aliyun.roompaas.chat.exposable.ChatService;
import com.aliyun.roompaas.live.exposable.LiveService;
import com.aliyun.roompaas.rtc.exposable.RtcService;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomChannel {
    private final RoomServer.Room room;
    private final String userId;
    private final ChatService chatService;
    private final LiveService liveService;
    private final RtcService rtcService;

    public RoomChannel(Context context, RoomServer.Room room, String userId) {
        this.room = room;
        this.userId = userId;
        this.chatService = new ChatService(this, room, userId);
        this.liveService = new LiveService(this, room, userId, context);
        this.rtcService = new RtcService(this, room, userId, context);
    }

    public String getUserId() {
        return userId;
    }

    public <T extends PluginService> T getPluginService(Class<T> type) {
        if (type.isInstance(chatService)) {
            return type.cast(chatService);
        }
        if (type.isInstance(liveService)) {
            return type.cast(liveService);
        }
        if (type.isInstance(rtcService)) {
            return type.cast(rtcService);
        }
        return null;
    }

    public void enterRoom(String nick, Map<String, String> extension, Callback<Void> callback) {
        if (room.kicked.contains(userId)) {
            callback.onError(RoomServer.error(RoomServer.KICKED_OUT, "kicked out of the room"));
            return;
        }
        boolean isNew = !room.isMember(userId);
        final String name = nick == null ? "" : nick;
        room.members.put(userId, new RoomServer.Member(userId, name,
                extension == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(extension)));
        if (room.ownerId == null) {
            room.ownerId = userId;
        }
        if (isNew) {
            final int count = room.members.size();
            room.toAll(RoomEventHandler.class, new RoomServer.Delivery<RoomEventHandler>() {
                @Override
                public void deliver(RoomEventHandler handler) {
                    handler.onEnterOrLeaveRoom(new RoomInOutEvent(true, name, userId, count));
                }
            });
        }
        // the SDK answers after its round trip to the room server, so the caller finishes first
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onSuccess(null));
    }

    /** The room as it is now; null while this user is not in it. */
    public RoomDetail getRoomDetail() {
        if (!room.isMember(userId)) {
            return null;
        }
        return new RoomDetail(new RoomBasicInfo(room.roomId, room.ownerId, room.notice, room.members.size()));
    }

    public void getRoomDetail(Callback<RoomDetail> callback) {
        RoomDetail detail = getRoomDetail();
        if (detail == null) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
        } else {
            callback.onSuccess(detail);
        }
    }

    public void addEventHandler(RoomEventHandler handler) {
        room.register(this, userId, handler);
    }

    public void removeEventHandler(RoomEventHandler handler) {
        room.unregister(this, handler);
    }

    /**
     * Removes kickedUserId from the room for good: its handlers hear onRoomUserKicked (as do the
     * others'), and it cannot enter again.
     */
    public void kickUser(final String kickedUserId, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        if (kickedUserId == null || kickedUserId.isEmpty()) {
            callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT, "empty user id"));
            return;
        }
        room.kicked.add(kickedUserId);
        room.toAll(RoomEventHandler.class, new RoomServer.Delivery<RoomEventHandler>() {
            @Override
            public void deliver(RoomEventHandler handler) {
                handler.onRoomUserKicked(new KickUserEvent(kickedUserId));
            }
        });
        removeMember(kickedUserId);
        callback.onSuccess(null);
    }

    public void leaveRoom(Callback<Void> callback) {
        if (room.isMember(userId)) {
            rtcService.onLeaveRoom(true);
            liveService.onLeaveRoom(true);
            chatService.onLeaveRoom(true);
        }
        room.unregister(this);
        removeMember(userId);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void updateNotice(final String notice, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        room.notice = notice == null ? "" : notice;
        room.toAll(RoomEventHandler.class, new RoomServer.Delivery<RoomEventHandler>() {
            @Override
            public void deliver(RoomEventHandler handler) {
                handler.onRoomNoticeChanged(room.notice);
            }
        });
        callback.onSuccess(null);
    }

    private void removeMember(final String leaverId) {
        final RoomServer.Member member = room.members.remove(leaverId);
        if (member == null) {
            return;
        }
        final int count = room.members.size();
        room.toAll(RoomEventHandler.class, new RoomServer.Delivery<RoomEventHandler>() {
            @Override
            public void deliver(RoomEventHandler handler) {
                handler.onEnterOrLeaveRoom(new RoomInOutEvent(false, member.nick, leaverId, count));
            }
        });
    }
}
