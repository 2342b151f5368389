/*
 * Stand-in for the Aliyun RoomPaaS SDK's CommentSortType: the order of ChatService.listComment.
 */
package com.aliyun.roompaas.chat;

public enum CommentSortType {
    TIME_ASC,
    TIME_DESC
}
