/*
 * Stand-in for the Aliyun RoomPaaS SDK's ChatEventHandler: the chat events of a room.
 */
package com.aliyun.roompaas.chat.exposable;

import com.aliyun.roompaas.chat.exposable.event.CommentEvent;
import com.aliyun.roompaas.chat.exposable.event.CustomMessageEvent;
import com.aliyun.roompaas.chat.exposable.event.LikeEvent;

public interface ChatEventHandler {
    void onLikeReceived(LikeEvent event);

    void onCommentReceived(CommentEvent event);

    void onCustomMessageReceived(CustomMessageEvent event);
}
