/*
 * Declares the whiteboard operations: looking up page info, opening the service for a conference
 * id, reporting a page operation, and starting, pausing, resuming and stopping recording. Each
 * operation takes a request object or an id plus a callback. The private CppProxy subclass
 * implements every operation by passing its stored native handle and the unchanged arguments to a
 * matching native method. The proxy releases its native object at most once, either through an
 * explicit djinniPrivateDestroy call or when the garbage collector finalizes it.
 */
package com.alibaba.dingpaas.wb;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  白板
 *
 */
public abstract class WbManager {

    public abstract void getWhiteboardPageInfo(GetWhiteboardPageInfoReq req, GetWhiteboardPageInfoCb cb);

    public abstract void openWhiteboardService(String conferenceId, OpenWhiteboardCb cb);

    public abstract void pauseWhiteboardRecording(PauseWhiteboardRecordingReq req, PauseWhiteboardRecordingCb cb);

    public abstract void reportWhiteboardPageOperate(ReportWhiteboardPageOperateReq req, ReportWhiteboardPageOperateCb cb);

    public abstract void resumeWhiteboardRecording(ResumeWhiteboardRecordingReq req, ResumeWhiteboardRecordingCb cb);

    public abstract void startWhiteboardRecording(StartWhiteboardRecordingReq req, StartWhiteboardRecordingCb cb);

    public abstract void stopWhiteboardRecording(StopWhiteboardRecordingReq req, StopWhiteboardRecordingCb cb);

    /**
     * Java face of a native object: it holds only a handle and sends every call across to native
     * code.
     */
    private static final class CppProxy extends WbManager
    {
        /**
         * Handle to the native object, passed as the first argument of every native call made by
         * this proxy.
         */
        private final long nativeRef;
        /**
         * Guards the native release so that it runs a single time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every proxy that is built holds a non-zero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void djinniPrivateDestroy()
        {
            // getAndSet returns the previous value and sets the flag in one atomic step. Only the
            // first caller sees false and calls nativeDestroy, even when an explicit destroy and
            // finalization both happen or two threads race.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Backs up explicit destruction; if djinniPrivateDestroy already ran, the flag makes
            // this call do nothing.
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void getWhiteboardPageInfo(GetWhiteboardPageInfoReq req, GetWhiteboardPageInfoCb cb)
        {
            // The request and the callback go to native code as given; this method returns nothing
            // itself.
            getWhiteboardPageInfoNative(this.nativeRef, req, cb);
        }
        private native void getWhiteboardPageInfoNative(long _nativeRef, GetWhiteboardPageInfoReq req, GetWhiteboardPageInfoCb cb);

        @Override
        public void openWhiteboardService(String conferenceId, OpenWhiteboardCb cb)
        {
            openWhiteboardServiceNative(this.nativeRef, conferenceId, cb);
        }
        private native void openWhiteboardServiceNative(long _nativeRef, String conferenceId, OpenWhiteboardCb cb);

        @Override
        public void pauseWhiteboardRecording(PauseWhiteboardRecordingReq req, PauseWhiteboardRecordingCb cb)
        {
            pauseWhiteboardRecordingNative(this.nativeRef, req, cb);
        }
        private native void pauseWhiteboardRecordingNative(long _nativeRef, PauseWhiteboardRecordingReq req, PauseWhiteboardRecordingCb cb);

        @Override
        public void reportWhiteboardPageOperate(ReportWhiteboardPageOperateReq req, ReportWhiteboardPageOperateCb cb)
        {
            reportWhiteboardPageOperateNative(this.nativeRef, req, cb);
        }
        private native void reportWhiteboardPageOperateNative(long _nativeRef, ReportWhiteboardPageOperateReq req, ReportWhiteboardPageOperateCb cb);

        @Override
        public void resumeWhiteboardRecording(ResumeWhiteboardRecordingReq req, ResumeWhiteboardRecordingCb cb)
        {
            resumeWhiteboardRecordingNative(this.nativeRef, req, cb);
        }
        private native void resumeWhiteboardRecordingNative(long _nativeRef, ResumeWhiteboardRecordingReq req, ResumeWhiteboardRecordingCb cb);

        @Override
        public void startWhiteboardRecording(StartWhiteboardRecordingReq req, StartWhiteboardRecordingCb cb)
        {
            startWhiteboardRecordingNative(this.nativeRef, req, cb);
        }
        private native void startWhiteboardRecordingNative(long _nativeRef, StartWhiteboardRecordingReq req, StartWhiteboardRecordingCb cb);

        @Override
        public void stopWhiteboardRecording(StopWhiteboardRecordingReq req, StopWhiteboardRecordingCb cb)
        {
            stopWhiteboardRecordingNative(this.nativeRef, req, cb);
        }
        private native void stopWhiteboardRecordingNative(long _nativeRef, StopWhiteboardRecordingReq req, StopWhiteboardRecordingCb cb);
    }
}
