/*
 * Stand-in for the Aliyun RoomPaaS SDK's CommentParam: which page of a room's comments to list
 * (pageNum counts from 1) and in which order.
 */
package com.aliyun.roompaas.chat.exposable;

import com.aliyun.roompaas.chat.CommentSortType;

public class CommentParam {
    public int pageNum = 1;
    public int pageSize = 20;
    public CommentSortType sortType = CommentSortType.TIME_ASC;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public CommentSortType getSortType() {
        return sortType;
    }

    public void setSortType(CommentSortType sortType) {
        this.sortType = sortType;
    }
}
