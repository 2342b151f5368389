/*
 * Stand-in for the Aliyun RoomPaaS SDK's CommentEvent: a comment sent to the room.
 */
package com.aliyun.roompaas.chat.exposable.event;

public class CommentEvent {
    public String commentId;
    public String content;
    public String creatorId;
    public String creatorNick;

    public CommentEvent(String commentId, String content, String creatorId, String creatorNick) {
        this.commentId = commentId;
        this.content = content;
        this.creatorId = creatorId;
        this.creatorNick = creatorNick;
    }
}
