/*
 * Holds one plugin instance record in public, mutable fields: a plugin id, an instance id, a
 * creation time and a string-to-string map of extras, with plain getters and a toString that joins
 * all four.
 */
package com.alibaba.dingpaas.scenelive;

import java.util.HashMap;

public final class ScenePluginInstanceInfoModel {
    
    public String pluginId;

    
    public String instanceId;

    
    /**
     * Stays 0 when the object is built with the no-argument constructor; this class sets no unit
     * for it.
     */
    public long createTime = 0;

    
    public HashMap<String, String> extension;

    public ScenePluginInstanceInfoModel() {
    }

    public ScenePluginInstanceInfoModel(
            String pluginId,
            String instanceId,
            long createTime,
            HashMap<String, String> extension) {
        this.pluginId = pluginId;
        this.instanceId = instanceId;
        this.createTime = createTime;
        // The caller's map is kept by reference, so later changes to that map show through
        // getExtension.
        this.extension = extension;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public HashMap<String, String> getExtension() {
        return this.extension;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getPluginId() {
        return this.pluginId;
    }

    @Override
    public String toString() {
        return "ScenePluginInstanceInfoModel{" +
            "pluginId=" + pluginId +
            "," + "instanceId=" + instanceId +
            "," + "createTime=" + createTime +
            "," + "extension=" + extension +
        "}";
    }
}
