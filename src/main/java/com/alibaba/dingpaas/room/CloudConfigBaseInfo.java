/*
 * Plain holder pairing a PC and a mobile system description. It serves as the baseInfo of a
 * GetCloudConfigReq.
 */
package com.alibaba.dingpaas.room;

public final class CloudConfigBaseInfo {
    /**
     * Leaves both fields null, and toString then prints them as null.
     */
    public CloudConfigBaseInfo() {
    }

    public CloudConfigBaseInfo(PcSystemInfo pcSystemInfo, MobileSystemInfo mobileSystemInfo) {
        this.pcSystemInfo = pcSystemInfo;
        this.mobileSystemInfo = mobileSystemInfo;
    }

    public PcSystemInfo pcSystemInfo;
    public MobileSystemInfo mobileSystemInfo;

    public MobileSystemInfo getMobileSystemInfo() {
        return this.mobileSystemInfo;
    }

    public PcSystemInfo getPcSystemInfo() {
        return this.pcSystemInfo;
    }

    @Override
    public String toString() {
        return "CloudConfigBaseInfo{" +
                "pcSystemInfo=" + this.pcSystemInfo +
                ",mobileSystemInfo=" + this.mobileSystemInfo +
                "}";
    }
}
