/*
 * Describes an app and device record as fourteen string properties, each with a getter and a
 * setter, and backs it with a native object. The abstract class only fixes the shape of the
 * record. The nested CppProxy holds a native handle and forwards every call to a matching native
 * method, passing that handle first. No property value is stored on the Java side, so each read
 * goes back to native state. The native object is released once, either through
 * djinniPrivateDestroy or when the proxy is finalized.
 */
package com.alibaba.dingpaas.monitorhub;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppInfo {
    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getBizId();

    public abstract String getBizType();

    public abstract String getDeviceId();

    public abstract String getDeviceName();

    public abstract String getDeviceType();

    public abstract String getNetType();

    public abstract String getOsName();

    public abstract String getOsVersion();

    public abstract String getPaasSdkVersion();

    public abstract String getRoomId();

    public abstract String getUid();

    /**
     * Setters return nothing and report no failure. In CppProxy the value goes straight to native
     * code, and a later getter call reads it back from there.
     */
    public abstract void setAppId(String appId);

    public abstract void setAppName(String appName);

    public abstract void setAppVersion(String appVersion);

    public abstract void setBizId(String bizId);

    public abstract void setBizType(String bizType);

    public abstract void setDeviceId(String deviceId);

    public abstract void setDeviceName(String deviceName);

    public abstract void setDeviceType(String deviceType);

    public abstract void setNetType(String netType);

    public abstract void setOsName(String osName);

    public abstract void setOsVersion(String osVersion);

    public abstract void setPaasSdkVersion(String paasSdkVersion);

    public abstract void setRoomId(String roomId);

    public abstract void setUid(String uid);

    /**
     * Java face of a native object. It owns nativeRef, its only link to native state, and both
     * getters and setters pass that handle as the first argument of each native call.
     */
    private static final class CppProxy extends AppInfo {
        /**
         * Handle to the native object. It is fixed at construction and never zero, because the
         * constructor rejects 0.
         */
        private final long nativeRef;
        /**
         * Guards release. The first djinniPrivateDestroy sets it to true, so nativeDestroy runs at
         * most once per proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is refused with a RuntimeException, so every constructed proxy carries
            // a nonzero nativeRef.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        /**
         * Each native method takes the handle as its first argument. The public methods below pair
         * one-to-one with these by name; for example, getAppId calls getAppIdNative.
         */
        private native String getAppIdNative(long ref);

        private native String getAppNameNative(long ref);

        private native String getAppVersionNative(long ref);

        private native String getBizIdNative(long ref);

        private native String getBizTypeNative(long ref);

        private native String getDeviceIdNative(long ref);

        private native String getDeviceNameNative(long ref);

        private native String getDeviceTypeNative(long ref);

        private native String getNetTypeNative(long ref);

        private native String getOsNameNative(long ref);

        private native String getOsVersionNative(long ref);

        private native String getPaasSdkVersionNative(long ref);

        private native String getRoomIdNative(long ref);

        private native String getUidNative(long ref);

        /**
         * Releases the native object behind the handle. It is reached only through
         * djinniPrivateDestroy.
         */
        private native void nativeDestroy(long ref);

        private native void setAppIdNative(long ref, String appId);

        private native void setAppNameNative(long ref, String appName);

        private native void setAppVersionNative(long ref, String appVersion);

        private native void setBizIdNative(long ref, String bizId);

        private native void setBizTypeNative(long ref, String bizType);

        private native void setDeviceIdNative(long ref, String deviceId);

        private native void setDeviceNameNative(long ref, String deviceName);

        private native void setDeviceTypeNative(long ref, String deviceType);

        private native void setNetTypeNative(long ref, String netType);

        private native void setOsNameNative(long ref, String osName);

        private native void setOsVersionNative(long ref, String osVersion);

        private native void setPaasSdkVersionNative(long ref, String paasSdkVersion);

        private native void setRoomIdNative(long ref, String roomId);

        private native void setUidNative(long ref, String uid);

        public void djinniPrivateDestroy() {
            // getAndSet returns the old flag and sets it true in one atomic step. If an explicit
            // call and finalize race here, or two threads do, only the first sees false and calls
            // nativeDestroy; later calls do nothing. The flag does not stop later getter or setter
            // calls, which still pass the same nativeRef, so callers must finish with the proxy
            // before destroying it.
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Runs when the garbage collector finalizes the proxy. If djinniPrivateDestroy already
         * ran, the flag turns this call into a no-op; otherwise the native object is freed here.
         * The superclass finalize runs afterwards.
         */
        protected void finalize() throws Throwable {
            this.djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Reads the value from native state on every call and caches nothing. Two calls can
         * therefore return different strings if setAppId ran in between.
         */
        public String getAppId() {
            return this.getAppIdNative(this.nativeRef);
        }

        public String getAppName() {
            return this.getAppNameNative(this.nativeRef);
        }

        public String getAppVersion() {
            return this.getAppVersionNative(this.nativeRef);
        }

        public String getBizId() {
            return this.getBizIdNative(this.nativeRef);
        }

        public String getBizType() {
            return this.getBizTypeNative(this.nativeRef);
        }

        public String getDeviceId() {
            return this.getDeviceIdNative(this.nativeRef);
        }

        public String getDeviceName() {
            return this.getDeviceNameNative(this.nativeRef);
        }

        public String getDeviceType() {
            return this.getDeviceTypeNative(this.nativeRef);
        }

        public String getNetType() {
            return this.getNetTypeNative(this.nativeRef);
        }

        public String getOsName() {
            return this.getOsNameNative(this.nativeRef);
        }

        public String getOsVersion() {
            return this.getOsVersionNative(this.nativeRef);
        }

        public String getPaasSdkVersion() {
            return this.getPaasSdkVersionNative(this.nativeRef);
        }

        public String getRoomId() {
            return this.getRoomIdNative(this.nativeRef);
        }

        public String getUid() {
            return this.getUidNative(this.nativeRef);
        }

        /**
         * Passes the value to native code unchanged. No check for null or empty strings happens on
         * the Java side.
         */
        public void setAppId(String appId) {
            this.setAppIdNative(this.nativeRef, appId);
        }

        public void setAppName(String appName) {
            this.setAppNameNative(this.nativeRef, appName);
        }

        public void setAppVersion(String appVersion) {
            this.setAppVersionNative(this.nativeRef, appVersion);
        }

        public void setBizId(String bizId) {
            this.setBizIdNative(this.nativeRef, bizId);
        }

        public void setBizType(String bizType) {
            this.setBizTypeNative(this.nativeRef, bizType);
        }

        public void setDeviceId(String deviceId) {
            this.setDeviceIdNative(this.nativeRef, deviceId);
        }

        public void setDeviceName(String deviceName) {
            this.setDeviceNameNative(this.nativeRef, deviceName);
        }

        public void setDeviceType(String deviceType) {
            this.setDeviceTypeNative(this.nativeRef, deviceType);
        }

        public void setNetType(String netType) {
            this.setNetTypeNative(this.nativeRef, netType);
        }

        public void setOsName(String osName) {
            this.setOsNameNative(this.nativeRef, osName);
        }

        public void setOsVersion(String osVersion) {
            this.setOsVersionNative(this.nativeRef, osVersion);
        }

        public void setPaasSdkVersion(String paasSdkVersion) {
            this.setPaasSdkVersionNative(this.nativeRef, paasSdkVersion);
        }

        public void setRoomId(String roomId) {
            this.setRoomIdNative(this.nativeRef, roomId);
        }

        public void setUid(String uid) {
            this.setUidNative(this.nativeRef, uid);
        }
    }
}
