/*
 * Mutable record of a mobile device made of two strings and five ints. Callers read it through
 * getters or the public fields directly, and it has no setters.
 */
package com.alibaba.dingpaas.room;

public final class MobileSystemInfo {
    public String processorName;
    public int deviceType;
    public int deviceVersion;
    public int iosVersion;
    public String deviceName;
    public int cores;
    public int cpuFrequency;

    /**
     * Ints start at 0 and the two strings stay null. Java would give the same defaults, so the
     * explicit zeroing changes no result.
     */
    public MobileSystemInfo() {
        this.deviceType = 0;
        this.deviceVersion = 0;
        this.iosVersion = 0;
        this.cores = 0;
        this.cpuFrequency = 0;
    }

    public MobileSystemInfo(String processorName, int deviceType, int deviceVersion, int iosVersion, String deviceName, int cores, int cpuFrequency) {
        // The fields are first zeroed and then overwritten by the arguments, so the final state
        // equals the arguments. Passing 0 for an int gives the same value as the empty constructor
        // for that field.
        this.deviceType = 0;
        this.deviceVersion = 0;
        this.iosVersion = 0;
        this.cores = 0;
        this.cpuFrequency = 0;
        this.processorName = processorName;
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.iosVersion = iosVersion;
        this.deviceName = deviceName;
        this.cores = cores;
        this.cpuFrequency = cpuFrequency;
    }

    public int getCores() {
        return this.cores;
    }

    public int getCpuFrequency() {
        return this.cpuFrequency;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getDeviceVersion() {
        return this.deviceVersion;
    }

    public int getIosVersion() {
        return this.iosVersion;
    }

    public String getProcessorName() {
        return this.processorName;
    }

    @Override
    public String toString() {
        // String concatenation turns null strings into the text null. An empty record therefore
        // prints processorName=null and deviceName=null, with each int shown as 0.
        return "MobileSystemInfo{" +
                "processorName=" + this.processorName +
                ",deviceType=" + this.deviceType +
                ",deviceVersion=" + this.deviceVersion +
                ",iosVersion=" + this.iosVersion +
                ",deviceName=" + this.deviceName +
                ",cores=" + this.cores +
                ",cpuFrequency=" + this.cpuFrequency +
                "}";
    }
}
