package com.alibaba.dingpaas.chat;

/*
 * Stands in for the dingpaas chat record GetTopicInfoRsp (the answer to a chat-topic query of the
 * Aliyun RoomPaaS SDK), which the app imports but the tree lacks. The app reads only likeCount.
 */
public final class GetTopicInfoRsp {
    public int likeCount;

    public GetTopicInfoRsp() {
    }

    public GetTopicInfoRsp(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    @Override
    public String toString() {
        return "GetTopicInfoRsp{" +
                "likeCount=" + this.likeCount +
                "}";
    }
}
