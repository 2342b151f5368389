/*
 * Holds the position of one whiteboard page: the group it belongs to, its page number across the
 * whole whiteboard and its page number within that group, with getters and a readable toString.
 */
package com.alibaba.dingpaas.wb;

/**
 * 白板服务内每页白板的信息
 */
public final class PageInfoModel {

    /** 页面所属白板分组 */
    public String group;

    /**
     * Page number over the whole whiteboard, unlike groupPage, which counts within the group; it
     * stays 0 when the no-argument constructor is used.
     */
    public int whiteboardPage = 0;

    /** 页面所属白板分组内页码 */
    public int groupPage = 0;

    public PageInfoModel() {}

    public PageInfoModel(String group, int whiteboardPage, int groupPage) {
        this.group = group;
        this.whiteboardPage = whiteboardPage;
        this.groupPage = groupPage;
    }

    public String getGroup() {
        return this.group;
    }

    public int getGroupPage() {
        return this.groupPage;
    }

    public int getWhiteboardPage() {
        return this.whiteboardPage;
    }

    @Override
    public String toString() {
        // A page built with (null, 3, 1) prints as
        // PageInfoModel{group=null,whiteboardPage=3,groupPage=1}.
        return new StringBuilder()
        .append("PageInfoModel")
        .append("{group=").append(this.group)
        .append(",whiteboardPage=").append(this.whiteboardPage)
        .append(",groupPage=").append(this.groupPage)
        .append("}")
        .toString();
    }
}
