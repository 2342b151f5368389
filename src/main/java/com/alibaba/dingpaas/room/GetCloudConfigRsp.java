/*
 * Holds a config result as a map from string keys to string values, with no other fields.
 */
package com.alibaba.dingpaas.room;

import java.util.HashMap;

public final class GetCloudConfigRsp {
    public HashMap<String, String> keyConfigMap;

    public GetCloudConfigRsp() {
    }

    /**
     * Keeps the map reference it is given. getKeyConfigMap returns that same map, not a copy.
     */
    public GetCloudConfigRsp(HashMap<String, String> keyConfigMap) {
        this.keyConfigMap = keyConfigMap;
    }

    public HashMap<String, String> getKeyConfigMap() {
        return this.keyConfigMap;
    }

    @Override
    public String toString() {
        return "GetCloudConfigRsp{" +
                "keyConfigMap=" + this.keyConfigMap +
                "}";
    }
}
