package com.alibaba.dingpaas.chat;

/*
 * Stands in for the dingpaas chat record CommentModel (the live-room comment model of the Aliyun
 * RoomPaaS SDK), which the app imports but the tree lacks. Written from its callers: the app builds
 * comments with the no-arg constructor and sets content, creatorNick and type; the RoomPaaS
 * stand-in (stubs/com/aliyun/roompaas) fills the rest when a comment is sent.
 */
public final class CommentModel {
    public String commentId;
    public String content;
    public String creatorId;
    public String creatorNick;
    /** 0 for a plain comment; the app uses other values for its own system lines. */
    public int type;
    /** Epoch milliseconds. */
    public long createAt;

    public CommentModel() {
    }

    public CommentModel(String commentId, String content, String creatorId, String creatorNick, int type, long createAt) {
        this.commentId = commentId;
        this.content = content;
        this.creatorId = creatorId;
        this.creatorNick = creatorNick;
        this.type = type;
        this.createAt = createAt;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    public String getCreatorNick() {
        return this.creatorNick;
    }

    public int getType() {
        return this.type;
    }

    public long getCreateAt() {
        return this.createAt;
    }

    @Override
    public String toString() {
        return "CommentModel{" +
                "commentId=" + this.commentId +
                ",content=" + this.content +
                ",creatorId=" + this.creatorId +
                ",creatorNick=" + this.creatorNick +
                ",type=" + this.type +
                ",createAt=" + this.createAt +
                "}";
    }
}
