/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcService: the room's co-streaming conference. The room
 * (RoomServer) keeps each user's conference status (RtcUserStatus); apply, handle-apply, invite,
 * join, report, kick and leave change it and tell the rtc handlers of the users in the room
 * (joinRtcWithConfig: onRtcJoinRtcSuccess with the local preview to this channel,
 * onRtcRemoteJoinSuccess to all, and onRtcStreamIn of every other active user's stream).
 * startRoadPublish starts the room's live (onLiveStarted to every user's live handlers), which the
 * live player then plays. Views are plain SophonSurfaceViews: no camera, encoder or network.
 */
package com.aliyun.roompaas.rtc.exposable;

import android.content.Context;
import android.view.View;

import com.alibaba.dingpaas.rtc.ConfUserModel;
import com.alivc.rtc.AliRtcEngine;
import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.exposable.PluginService;
import com.aliyun.roompaas.base.model.PageModel;
import com.aliyun.roompaas.biz.exposable.RoomChannel;
import com.aliyun.roompaas.live.exposable.LiveEventHandler;
import com.aliyun.roompaas.live.exposable.LiveService;
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfApplyJoinChannelEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfHandleApplyEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfInviteEvent;
import com.aliyun.roompaas.rtc.exposable.event.ConfUserEvent;
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only keeps what the settings calls below are given (mirror, face beauty, whether local video is
 * published, the local and remote canvases and tracks, and the bypass layout), and nothing in this
 * stub reads those values back. The SDK's RtcService instead hands these settings to the RTC
 * engine, which captures, processes and sends the video.
 */
public class RtcService implements PluginService {
    private final RoomChannel channel;
    private final RoomServer.Room room;
    private final String userId;
    private final Context context;
    private boolean previewing;
    private boolean publishingVideo;
    private boolean mirror;
    private boolean faceBeauty;
    private float whiteningLevel;
    private float smoothnessLevel;
    private RtcStreamConfig streamConfig;
    private AliRtcEngine.AliRtcVideoCanvas localCanvas;
    private AliRtcEngine.AliRtcVideoTrack localTrack;
    private final Map<String, AliRtcEngine.AliRtcVideoCanvas> remoteCanvases = new LinkedHashMap<>();
    private final Map<String, AliRtcEngine.AliRtcVideoTrack> remoteTracks = new LinkedHashMap<>();
    private List<RTCBypassPeerVideoConfig> bypassLayout = Collections.emptyList();

    public RtcService(RoomChannel channel, RoomServer.Room room, String userId, Context context) {
        this.channel = channel;
        this.room = room;
        this.userId = userId;
        this.context = context;
    }

    public void addEventHandler(RtcEventHandler handler) {
        room.register(channel, userId, handler);
    }

    public void removeEventHandler(RtcEventHandler handler) {
        room.unregister(channel, handler);
    }

    public void listRtcUser(RtcUserParam param, Callback<PageModel<ConfUserModel>> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        int pageNum = Math.max(1, param.pageNum);
        int pageSize = Math.max(1, param.pageSize);
        List<ConfUserModel> users = new ArrayList<>(room.rtcUsers.values());
        PageModel<ConfUserModel> page = new PageModel<>();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < users.size() && i < from + pageSize; i++) {
            page.list.add(RoomServer.copy(users.get(i)));
        }
        page.total = users.size();
        page.hasMore = from + pageSize < users.size();
        callback.onSuccess(page);
    }

    public void reportJoinStatus(RtcUserStatus status, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            if (callback != null) {
                callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            }
            return;
        }
        ConfUserModel self = room.rtcUser(userId);
        self.status = status.status;
        if (status == RtcUserStatus.JOIN_FAILED) {
            final List<ConfUserModel> users = Collections.singletonList(RoomServer.copy(self));
            room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
                @Override
                public void deliver(RtcEventHandler handler) {
                    handler.onRtcRemoteJoinFail(new ConfUserEvent(users));
                }
            });
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void joinRtcWithConfig(RtcStreamConfig config, String nick) {
        if (!room.isMember(userId)) {
            return;
        }
        streamConfig = config;
        ConfUserModel self = room.rtcUser(userId);
        if (nick != null && !nick.isEmpty()) {
            self.nickname = nick;
        }
        self.status = RtcUserStatus.ACTIVE.status;
        final View view = startRtcPreview();
        room.toChannel(RtcEventHandler.class, channel, new RoomServer.Delivery<RtcEventHandler>() {
            @Override
            public void deliver(RtcEventHandler handler) {
                handler.onRtcJoinRtcSuccess(view);
            }
        });
        final List<ConfUserModel> joined = Collections.singletonList(RoomServer.copy(self));
        room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
            @Override
            public void deliver(RtcEventHandler handler) {
                handler.onRtcRemoteJoinSuccess(new ConfUserEvent(joined));
            }
        });
        // The joiner sees the streams of those already in; they see the joiner's.
        for (final ConfUserModel other : new ArrayList<>(room.rtcUsers.values())) {
            if (other.userId.equals(userId) || other.status != RtcUserStatus.ACTIVE.status) {
                continue;
            }
            room.toChannel(RtcEventHandler.class, channel, new RoomServer.Delivery<RtcEventHandler>() {
                @Override
                public void deliver(RtcEventHandler handler) {
                    handler.onRtcStreamIn(remoteStream(other.userId, other.nickname));
                }
            });
            room.toUsers(RtcEventHandler.class, Collections.singletonList(other.userId),
                    new RoomServer.Delivery<RtcEventHandler>() {
                        @Override
                        public void deliver(RtcEventHandler handler) {
                            handler.onRtcStreamIn(remoteStream(userId, room.rtcUser(userId).nickname));
                        }
                    });
        }
    }

    private RtcStreamEvent remoteStream(String streamUserId, String name) {
        return new RtcStreamEvent.Builder()
                .setUserId(streamUserId)
                .setUserName(name)
                .setTeacher(streamUserId.equals(room.ownerId))
                .setLocalStream(false)
                .setAliRtcVideoTrack(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
                .setAliVideoCanvas(new AliRtcEngine.AliRtcVideoCanvas())
                .build();
    }

    public void leaveRtc(boolean destroy) {
        ConfUserModel self = room.rtcUsers.get(userId);
        if (self == null || self.status == RtcUserStatus.LEAVE.status) {
            return;
        }
        boolean wasIn = self.status == RtcUserStatus.ACTIVE.status || self.status == RtcUserStatus.ON_JOINING.status;
        self.status = RtcUserStatus.LEAVE.status;
        previewing = false;
        publishingVideo = false;
        if (wasIn) {
            final List<ConfUserModel> users = Collections.singletonList(RoomServer.copy(self));
            room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
                @Override
                public void deliver(RtcEventHandler handler) {
                    handler.onRtcLeaveUser(new ConfUserEvent(users));
                }
            });
        }
    }

    public void applyJoinRtc(final boolean apply, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        ConfUserModel self = room.rtcUser(userId);
        self.status = apply ? RtcUserStatus.APPLYING.status : RtcUserStatus.LEAVE.status;
        final ConfUserModel applicant = RoomServer.copy(self);
        room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
            @Override
            public void deliver(RtcEventHandler handler) {
                handler.onRtcApplyJoinChannel(new ConfApplyJoinChannelEvent(applicant, apply));
            }
        });
        callback.onSuccess(null);
    }

    public void handleApplyJoinRtc(final String applicantId, final boolean approve, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        ConfUserModel applicant = room.rtcUsers.get(applicantId);
        if (applicant == null || applicant.status != RtcUserStatus.APPLYING.status) {
            callback.onError(RoomServer.error(RoomServer.NOT_APPLIED, "user has not applied"));
            return;
        }
        if (!approve) {
            applicant.status = RtcUserStatus.LEAVE.status;
        }
        room.toUsers(RtcEventHandler.class, Collections.singletonList(applicantId),
                new RoomServer.Delivery<RtcEventHandler>() {
                    @Override
                    public void deliver(RtcEventHandler handler) {
                        handler.onRtcHandleApplyChannel(new ConfHandleApplyEvent(applicantId, approve));
                    }
                });
        callback.onSuccess(null);
    }

    public void inviteJoinRtc(List<ConfUserModel> users, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        if (users == null || users.isEmpty()) {
            callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT, "nobody to invite"));
            return;
        }
        final List<ConfUserModel> invited = new ArrayList<>();
        for (ConfUserModel user : users) {
            ConfUserModel kept = room.rtcUser(user.userId);
            if (user.nickname != null) {
                kept.nickname = user.nickname;
            }
            kept.status = RtcUserStatus.ON_JOINING.status;
            invited.add(RoomServer.copy(kept));
        }
        room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
            @Override
            public void deliver(RtcEventHandler handler) {
                handler.onRtcUserInvited(new ConfInviteEvent(invited));
            }
        });
        callback.onSuccess(null);
    }

    public void kickUserFromRtc(List<String> userIds, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        final List<ConfUserModel> kicked = new ArrayList<>();
        for (String id : userIds) {
            ConfUserModel user = room.rtcUsers.get(id);
            if (user != null) {
                user.status = RtcUserStatus.LEAVE.status;
                kicked.add(RoomServer.copy(user));
            }
        }
        room.toAll(RtcEventHandler.class, new RoomServer.Delivery<RtcEventHandler>() {
            @Override
            public void deliver(RtcEventHandler handler) {
                handler.onRtcKickUser(new ConfUserEvent(kicked));
            }
        });
        callback.onSuccess(null);
    }

    /**
     * Only records the flag here. In the SDK, this call starts or stops sending the local camera
     * video to the conference.
     */
    public void publishLocalVideo(boolean publish) {
        this.publishingVideo = publish;
    }

    /**
     * Only stores the flag. The SDK mirrors the video stream itself.
     */
    public void setVideoStreamMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Only stores the switch and both levels, so no picture changes. The SDK applies face beauty
     * to the captured camera image.
     */
    public void setBasicFaceBeauty(boolean enable, float whiteningLevel, float smoothnessLevel) {
        this.faceBeauty = enable;
        this.whiteningLevel = whiteningLevel;
        this.smoothnessLevel = smoothnessLevel;
    }

    /** A new view of the local preview (free to attach, as each screen places its own) with the preview running. */
    public View startRtcPreview() {
        previewing = true;
        return new SophonSurfaceView(context);
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void setLocalViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, AliRtcEngine.AliRtcVideoTrack track) {
        this.localCanvas = canvas;
        this.localTrack = track;
    }

    public void setRemoteViewConfig(AliRtcEngine.AliRtcVideoCanvas canvas, String remoteUserId,
                                    AliRtcEngine.AliRtcVideoTrack track) {
        remoteCanvases.put(remoteUserId, canvas);
        remoteTracks.put(remoteUserId, track);
    }

    /**
     * Starts the room's live from this user's conference stream (the user must have joined);
     * every user's live handlers hear onLiveStarted.
     */
    public void startRoadPublish(Callback<Void> callback) {
        ConfUserModel self = room.rtcUsers.get(userId);
        if (!room.isMember(userId) || self == null || self.status != RtcUserStatus.ACTIVE.status) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_RTC, "not in the conference"));
            return;
        }
        if (!room.liveStarted) {
            room.liveStarted = true;
            room.livePaused = false;
            room.liveId = RoomServer.newId("live-");
            room.liveUserId = userId;
            final LiveCommonEvent event = new LiveCommonEvent(room.liveId, userId);
            room.toAll(LiveEventHandler.class, new RoomServer.Delivery<LiveEventHandler>() {
                @Override
                public void deliver(LiveEventHandler handler) {
                    handler.onLiveStarted(event);
                }
            });
        }
        callback.onSuccess(null);
    }

    /** Stops this channel's playback of the live (the conference's streams take its place). */
    public void stopPlayRoad() {
        LiveService liveService = channel.getPluginService(LiveService.class);
        if (liveService != null) {
            liveService.getPlayerService().stopPlay();
        }
    }

    /**
     * Only keeps a copy of the list. The SDK uses the layout to place each user's video in the
     * mixed live picture.
     */
    public void setCustomBypassLiveLayout(List<RTCBypassPeerVideoConfig> layout, Callback<Void> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        bypassLayout = new ArrayList<>(layout);
        callback.onSuccess(null);
    }

    /** Leaving the room leaves the conference and drops the views this channel was given. */
    @Override
    public void onLeaveRoom(boolean clearData) {
        leaveRtc(true);
        previewing = false;
        if (clearData) {
            localCanvas = null;
            localTrack = null;
            remoteCanvases.clear();
            remoteTracks.clear();
            bypassLayout = Collections.emptyList();
        }
    }
}
