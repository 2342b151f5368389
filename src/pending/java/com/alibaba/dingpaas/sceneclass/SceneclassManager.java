/*
 * Exposes four class operations as abstract methods and routes each one to native code through the
 * nested CppProxy. Each call hands over a request and a callback and returns void, so results can
 * arrive only through the callback. The proxy keeps a nonzero native handle and releases it once,
 * either explicitly or when it is finalized.
 */
package com.alibaba.dingpaas.sceneclass;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SceneclassManager {
    public abstract void createClass(CreateClassReq req, CreateClassCb cb);

    public abstract void getClassDetail(GetClassDetailReq req, GetClassDetailCb cb);

    public abstract void startClass(StartClassReq req, StartClassCb cb);

    public abstract void stopClass(StopClassReq req, StopClassCb cb);

    /**
     * Each method forwards to a private native method with nativeRef prepended; nothing is
     * validated or cached in Java.
     */
    private static final class CppProxy extends SceneclassManager {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Refusing 0L here guarantees that no proxy is ever built around an empty handle.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void createClassNative(long _nativeRef, CreateClassReq req, CreateClassCb cb);

        @Override
        public void createClass(CreateClassReq req, CreateClassCb cb) {
            createClassNative(this.nativeRef, req, cb);
        }

        public void djinniPrivateDestroy() {
            // The atomic swap means only the first call reaches nativeDestroy; a second call, or
            // the later finalize, is skipped.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        private native void getClassDetailNative(long _nativeRef, GetClassDetailReq req, GetClassDetailCb cb);

        @Override
        public void getClassDetail(GetClassDetailReq req, GetClassDetailCb cb) {
            getClassDetailNative(this.nativeRef, req, cb);
        }

        private native void startClassNative(long _nativeRef, StartClassReq req, StartClassCb cb);

        @Override
        public void startClass(StartClassReq req, StartClassCb cb) {
            startClassNative(this.nativeRef, req, cb);
        }

        private native void stopClassNative(long _nativeRef, StopClassReq req, StopClassCb cb);

        @Override
        public void stopClass(StopClassReq req, StopClassCb cb) {
            // Even after destruction this forwards the same stored handle, since the flag is not
            // checked here.
            stopClassNative(this.nativeRef, req, cb);
        }
    }
}
