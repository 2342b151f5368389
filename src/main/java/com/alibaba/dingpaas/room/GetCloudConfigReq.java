/*
 * Request value for RoomManager.getCloudConfig. It holds a list of keys plus the system
 * description in baseInfo.
 */
package com.alibaba.dingpaas.room;

import java.util.ArrayList;

public final class GetCloudConfigReq {
    public ArrayList<String> keyList;
    public CloudConfigBaseInfo baseInfo;

    public GetCloudConfigReq() {
    }

    /**
     * Stores the given list by reference, so later changes to that list show through keyList and
     * getKeyList.
     */
    public GetCloudConfigReq(ArrayList<String> keyList, CloudConfigBaseInfo baseInfo) {
        this.keyList = keyList;
        this.baseInfo = baseInfo;
    }

    public CloudConfigBaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public ArrayList<String> getKeyList() {
        return this.keyList;
    }

    @Override
    public String toString() {
        return "GetCloudConfigReq{" +
                "keyList=" + this.keyList +
                ",baseInfo=" + this.baseInfo +
                "}";
    }
}
