package com.aliyun.roompaas.chat;

/*
 * Stand-in for the Aliyun RoomPaaS SDK's CommentSortType: the order of ChatService.listComment.
 */
public enum CommentSortType {
    TIME_ASC,
    TIME_DESC
}
