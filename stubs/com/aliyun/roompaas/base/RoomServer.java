/*
 * Not a class of the Aliyun RoomPaaS SDK: the in-memory side of the RoomPaaS cloud service that
 * the stand-in's RoomEngine, RoomChannel and chat/live/rtc services talk to instead of the network.
 * It keeps, per room id, who is in the room, who was kicked, the owner (the first user to enter),
 * the notice, the comments, the like total, the live (started by RtcService.startRoadPublish,
 * stopped by LivePusherService.stopLive), the co-streaming conference's users, and the event
 * handlers the channels registered. Events go to the handlers of the users in the room, on the
 * calling thread. Rooms live until reset (a test's fresh start); users come and go through
 * RoomEngine.auth and logout, so one process can play several users one after the other.
 */
package com.aliyun.roompaas.base;

import com.alibaba.dingpaas.chat.CommentModel;
import com.alibaba.dingpaas.rtc.ConfUserModel;
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomServer {
    public static final int NOT_INITIALIZED = 1001;
    public static final int NOT_LOGGED_IN = 1002;
    public static final int NOT_IN_ROOM = 1003;
    public static final int BAD_ARGUMENT = 1004;
    public static final int KICKED_OUT = 1015;
    public static final int TOKEN_FAILED = 1020;
    public static final int LIVE_NOT_STARTED = 1030;
    public static final int NOT_IN_RTC = 1040;
    public static final int NOT_APPLIED = 1041;

    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private RoomServer() {
    }

    /** The error text the SDK's callbacks carry, "code:1015, message:...". */
    public static String error(int code, String message) {
        return "code:" + code + ", message:" + message;
    }

    public static String newId(String prefix) {
        return prefix + IDS.incrementAndGet();
    }

    /** Drops every room, as the backend stand-in's reset drops the room ids they were made for. */
    public static synchronized void reset() {
        ROOMS.clear();
    }

    public static synchronized Room room(String roomId) {
        Room room = ROOMS.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            ROOMS.put(roomId, room);
        }
        return room;
    }

    public static final class Member {
        public final String userId;
        public final String nick;
        public final Map<String, String> extension;

        public Member(String userId, String nick, Map<String, String> extension) {
            this.userId = userId;
            this.nick = nick;
            this.extension = extension;
        }
    }

    /** One handler a channel registered: channel is the RoomChannel it came through. */
    public static final class Registration {
        public final Object channel;
        public final String userId;
        public final Object handler;

        Registration(Object channel, String userId, Object handler) {
            this.channel = channel;
            this.userId = userId;
            this.handler = handler;
        }
    }

    public interface Delivery<H> {
        void deliver(H handler);
    }

    public static final class Room {
        public final String roomId;
        public String ownerId;
        public String notice = "";
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Set<String> kicked = new HashSet<>();
        public final List<CommentModel> comments = new ArrayList<>();
        public int likeCount;
        public boolean liveStarted;
        public boolean livePaused;
        public String liveId;
        public String liveUserId;
        public final Map<String, ConfUserModel> rtcUsers = new LinkedHashMap<>();
        private final List<Registration> registrations = new CopyOnWriteArrayList<>();

        Room(String roomId) {
            this.roomId = roomId;
        }

        public boolean isMember(String userId) {
            return userId != null && members.containsKey(userId);
        }

        public String nickOf(String userId) {
            Member member = members.get(userId);
            return member == null ? userId : member.nick;
        }

        public void register(Object channel, String userId, Object handler) {
            if (handler != null) {
                registrations.add(new Registration(channel, userId, handler));
            }
        }

        public void unregister(Object channel, Object handler) {
            for (Registration registration : registrations) {
                if (registration.channel == channel && registration.handler == handler) {
                    registrations.remove(registration);
                }
            }
        }

        public void unregister(Object channel) {
            for (Registration registration : registrations) {
                if (registration.channel == channel) {
                    registrations.remove(registration);
                }
            }
        }

        /** Delivers to the handlers of type of every user now in the room. */
        public <H> void toAll(Class<H> type, Delivery<H> delivery) {
            to(type, null, null, delivery);
        }

        /** Delivers to the handlers of type of the given users, if they are in the room. */
        public <H> void toUsers(Class<H> type, List<String> userIds, Delivery<H> delivery) {
            to(type, null, userIds == null ? Collections.<String>emptyList() : userIds, delivery);
        }

        /** Delivers to the handlers of type that came through one channel. */
        public <H> void toChannel(Class<H> type, Object channel, Delivery<H> delivery) {
            to(type, channel, null, delivery);
        }

        private <H> void to(Class<H> type, Object channel, List<String> userIds, Delivery<H> delivery) {
            for (Registration registration : registrations) {
                if (!type.isInstance(registration.handler) || !isMember(registration.userId)) {
                    continue;
                }
                if (channel != null && registration.channel != channel) {
                    continue;
                }
                if (userIds != null && !userIds.contains(registration.userId)) {
                    continue;
                }
                delivery.deliver(type.cast(registration.handler));
            }
        }

        /** The conference entry of a user, made (status LEAVE) when the user has none yet. */
        public ConfUserModel rtcUser(String userId) {
            ConfUserModel user = rtcUsers.get(userId);
            if (user == null) {
                user = new ConfUserModel(userId, nickOf(userId), RtcUserStatus.LEAVE.status);
                rtcUsers.put(userId, user);
            }
            return user;
        }
    }

    /** A copy, so what a caller holds does not change with the room. */
    public static ConfUserModel copy(ConfUserModel user) {
        return new ConfUserModel(user.userId, user.nickname, user.status);
    }

    /** A copy, so what a caller holds does not change with the room. */
    public static CommentModel copy(CommentModel comment) {
        return new CommentModel(comment.commentId, comment.content, comment.creatorId,
                comment.creatorNick, comment.type, comment.createAt);
    }
}
