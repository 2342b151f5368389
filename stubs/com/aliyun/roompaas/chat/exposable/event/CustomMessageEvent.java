/*
 * Stand-in for the Aliyun RoomPaaS SDK's CustomMessageEvent: an app-defined message (data, a
 * string the app chooses) sent to the room or to some of its users.
 */
package com.aliyun.roompaas.chat.exposable.event;

public class CustomMessageEvent {
    public String messageId;
    public String data;
    public String creatorId;

    public CustomMessageEvent(String messageId, String data, String creatorId) {
        this.messageId = messageId;
        this.data = data;
        this.creatorId = creatorId;
    }
}
