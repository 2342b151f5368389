/*
 * Stand-in for the Aliyun RoomPaaS SDK's SampleChatEventHandler: a ChatEventHandler whose methods
 * do nothing, for the app to override.
 */
package com.aliyun.roompaas.chat;

import com.aliyun.roompaas.chat.exposable.ChatEventHandler;
import com.aliyun.roompaas.chat.exposable.event.CommentEvent;
import com.aliyun.roompaas.chat.exposable.event.CustomMessageEvent;
import com.aliyun.roompaas.chat.exposable.event.LikeEvent;

public class SampleChatEventHandler implements ChatEventHandler {
    @Override
    public void onLikeReceived(LikeEvent event) {
    }

    @Override
    public void onCommentReceived(CommentEvent event) {
    }

    @Override
    public void onCustomMessageReceived(CustomMessageEvent event) {
    }
}
