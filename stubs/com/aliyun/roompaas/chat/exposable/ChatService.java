/*
 * Stand-in for the Aliyun RoomPaaS SDK's ChatService of a room channel. A comment sent is kept by
 * the room (RoomServer) and comes back as onCommentReceived to the chat handlers of every user in
 * the room, the sender's included; listComment pages through the kept comments; sendLike adds to
 * the room's like total, which getChatDetail and the onLikeReceived events report; custom messages
 * go to every user in the room or to the users named. Only a user in the room may send.
 */
package com.aliyun.roompaas.chat.exposable;

import com.alibaba.dingpaas.chat.CommentModel;
import com.alibaba.dingpaas.chat.GetTopicInfoRsp;
import com.aliyun.roompaas.base.RoomServer;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.exposable.PluginService;
import com.aliyun.roompaas.base.model.PageModel;
import com.aliyun.roompaas.chat.CommentSortType;
import com.aliyun.roompaas.chat.exposable.event.CommentEvent;
import com.aliyun.roompaas.chat.exposable.event.CustomMessageEvent;
import com.aliyun.roompaas.chat.exposable.event.LikeEvent;
import com.aliyun.roompaas.biz.exposable.RoomChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatService implements PluginService {
    private final RoomChannel channel;
    private final RoomServer.Room room;
    private final String userId;

    public ChatService(RoomChannel channel, RoomServer.Room room, String userId) {
        this.channel = channel;
        this.room = room;
        this.userId = userId;
    }

    public void addEventHandler(ChatEventHandler handler) {
        room.register(channel, userId, handler);
    }

    public void removeEventHandler(ChatEventHandler handler) {
        room.unregister(channel, handler);
    }

    public void listComment(CommentParam param, Callback<PageModel<CommentModel>> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        int pageNum = Math.max(1, param.pageNum);
        int pageSize = Math.max(1, param.pageSize);
        List<CommentModel> ordered = new ArrayList<>(room.comments);
        if (param.sortType == CommentSortType.TIME_DESC) {
            Collections.reverse(ordered);
        }
        PageModel<CommentModel> page = new PageModel<>();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < ordered.size() && i < from + pageSize; i++) {
            page.list.add(RoomServer.copy(ordered.get(i)));
        }
        page.total = ordered.size();
        page.hasMore = from + pageSize < ordered.size();
        callback.onSuccess(page);
    }

    public void getChatDetail(Callback<GetTopicInfoRsp> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        callback.onSuccess(new GetTopicInfoRsp(room.likeCount));
    }

    public void sendComment(String content, Callback<String> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        if (content == null || content.trim().isEmpty()) {
            callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT, "empty comment"));
            return;
        }
        final CommentModel comment = new CommentModel(RoomServer.newId("comment-"), content, userId,
                room.nickOf(userId), 0, System.currentTimeMillis());
        room.comments.add(comment);
        room.toAll(ChatEventHandler.class, new RoomServer.Delivery<ChatEventHandler>() {
            @Override
            public void deliver(ChatEventHandler handler) {
                handler.onCommentReceived(new CommentEvent(comment.commentId, comment.content,
                        comment.creatorId, comment.creatorNick));
            }
        });
        callback.onSuccess(comment.commentId);
    }

    public void sendCustomMessageToAll(String data, Callback<String> callback) {
        sendCustomMessage(data, null, callback);
    }

    public void sendCustomMessageToUsers(String data, List<String> userIds, Callback<String> callback) {
        if (userIds == null || userIds.isEmpty()) {
            callback.onError(RoomServer.error(RoomServer.BAD_ARGUMENT, "no receiver"));
            return;
        }
        sendCustomMessage(data, userIds, callback);
    }

    private void sendCustomMessage(String data, List<String> userIds, Callback<String> callback) {
        if (!room.isMember(userId)) {
            callback.onError(RoomServer.error(RoomServer.NOT_IN_ROOM, "not in the room"));
            return;
        }
        final CustomMessageEvent event = new CustomMessageEvent(RoomServer.newId("message-"), data, userId);
        RoomServer.Delivery<ChatEventHandler> delivery = new RoomServer.Delivery<ChatEventHandler>() {
            @Override
            public void deliver(ChatEventHandler handler) {
                handler.onCustomMessageReceived(event);
            }
        };
        if (userIds == null) {
            room.toAll(ChatEventHandler.class, delivery);
        } else {
            room.toUsers(ChatEventHandler.class, userIds, delivery);
        }
        callback.onSuccess(event.messageId);
    }

    public void sendLike() {
        if (!room.isMember(userId)) {
            return;
        }
        final int likeCount = ++room.likeCount;
        room.toAll(ChatEventHandler.class, new RoomServer.Delivery<ChatEventHandler>() {
            @Override
            public void deliver(ChatEventHandler handler) {
                handler.onLikeReceived(new LikeEvent(likeCount));
            }
        });
    }

    /** Chat keeps nothing of its own for the room: comments and likes stay with the room. */
    @Override
    public void onLeaveRoom(boolean clearData) {
    }
}
