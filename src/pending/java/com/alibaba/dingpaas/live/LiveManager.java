/*
 * Declares live-stream operations: publishing, updating and fetching a live stream, reading
 * overall and per-user statistics, and starting, continuing and ending timing for live and
 * playback viewing. Each is a method that takes a request and a callback. A private nested proxy
 * implements all of them by passing its native handle, the request and the callback to matching
 * native methods. The handle is fixed and nonzero from construction, and an atomic flag makes the
 * native release happen at most once, whether triggered explicitly or by finalization.
 */
package com.alibaba.dingpaas.live;

import java.util.concurrent.atomic.AtomicBoolean;

/** 发布、更新、获取直播，获取直播统计 */
public abstract class LiveManager {

    /**
     * Playback timing has start, continue and end calls, while live timing has only start and end;
     * this class checks no order among them, so any required sequence is up to the native side.
     */
    public abstract void continuePlaybackTiming(ContinuePlaybackTimingReq param, ContinuePlaybackTimingCb callback);

    public abstract void endLiveTiming(EndLiveTimingReq param, EndLiveTimingCb callback);

    public abstract void endPlaybackTiming(EndPlaybackTimingReq param, EndPlaybackTimingCb callback);

    public abstract void getLiveDetail(GetLiveDetailReq param, GetLiveDetailCb callback);

    public abstract void getLiveStatistics(GetLiveStatisticsReq param, GetLiveStatisticsCb callback);

    public abstract void getLiveUserStatistics(GetLiveUserStatisticsReq param, GetLiveUserStatisticsCb callback);

    public abstract void publishLive(PublishLiveReq param, PublishLiveCb callback);

    public abstract void startLiveTiming(StartLiveTimingReq param, StartLiveTimingCb callback);

    public abstract void startPlaybackTiming(StartPlaybackTimingReq param, StartPlaybackTimingCb callback);

    public abstract void updateLive(UpdateLiveReq param, UpdateLiveCb callback);

    /**
     * Every override in this proxy is a single forwarding call, so adding an operation means
     * adding both the override and its native twin with matching argument types.
     */
    private static final class CppProxy extends LiveManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws a RuntimeException before the field is set, so no proxy exists
         * without a nonzero reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic getAndSet guarantees one nativeDestroy call even if this method and finalize
         * run on different threads.
         */
        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Acts as a fallback release when the proxy is garbage collected without an explicit
         * destroy, then defers to the superclass finalizer.
         */
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Passes the stored handle first, followed by the request and callback untouched; nothing
         * is returned on the Java side.
         */
        @Override
        public void continuePlaybackTiming(ContinuePlaybackTimingReq param, ContinuePlaybackTimingCb callback)
        {
            continuePlaybackTimingNative(this.nativeRef, param, callback);
        }
        private native void continuePlaybackTimingNative(long _nativeRef, ContinuePlaybackTimingReq param, ContinuePlaybackTimingCb callback);

        @Override
        public void endLiveTiming(EndLiveTimingReq param, EndLiveTimingCb callback)
        {
            endLiveTimingNative(this.nativeRef, param, callback);
        }
        private native void endLiveTimingNative(long _nativeRef, EndLiveTimingReq param, EndLiveTimingCb callback);

        @Override
        public void endPlaybackTiming(EndPlaybackTimingReq param, EndPlaybackTimingCb callback)
        {
            endPlaybackTimingNative(this.nativeRef, param, callback);
        }
        private native void endPlaybackTimingNative(long _nativeRef, EndPlaybackTimingReq param, EndPlaybackTimingCb callback);

        @Override
        public void getLiveDetail(GetLiveDetailReq param, GetLiveDetailCb callback)
        {
            getLiveDetailNative(this.nativeRef, param, callback);
        }
        private native void getLiveDetailNative(long _nativeRef, GetLiveDetailReq param, GetLiveDetailCb callback);

        @Override
        public void getLiveStatistics(GetLiveStatisticsReq param, GetLiveStatisticsCb callback)
        {
            getLiveStatisticsNative(this.nativeRef, param, callback);
        }
        private native void getLiveStatisticsNative(long _nativeRef, GetLiveStatisticsReq param, GetLiveStatisticsCb callback);

        @Override
        public void getLiveUserStatistics(GetLiveUserStatisticsReq param, GetLiveUserStatisticsCb callback)
        {
            getLiveUserStatisticsNative(this.nativeRef, param, callback);
        }
        private native void getLiveUserStatisticsNative(long _nativeRef, GetLiveUserStatisticsReq param, GetLiveUserStatisticsCb callback);

        @Override
        public void publishLive(PublishLiveReq param, PublishLiveCb callback)
        {
            publishLiveNative(this.nativeRef, param, callback);
        }
        private native void publishLiveNative(long _nativeRef, PublishLiveReq param, PublishLiveCb callback);

        @Override
        public void startLiveTiming(StartLiveTimingReq param, StartLiveTimingCb callback)
        {
            startLiveTimingNative(this.nativeRef, param, callback);
        }
        private native void startLiveTimingNative(long _nativeRef, StartLiveTimingReq param, StartLiveTimingCb callback);

        @Override
        public void startPlaybackTiming(StartPlaybackTimingReq param, StartPlaybackTimingCb callback)
        {
            startPlaybackTimingNative(this.nativeRef, param, callback);
        }
        private native void startPlaybackTimingNative(long _nativeRef, StartPlaybackTimingReq param, StartPlaybackTimingCb callback);

        @Override
        public void updateLive(UpdateLiveReq param, UpdateLiveCb callback)
        {
            // The final forwarding call, built the same way as the others, with its result
            // reaching the caller only through UpdateLiveCb.
            updateLiveNative(this.nativeRef, param, callback);
        }
        private native void updateLiveNative(long _nativeRef, UpdateLiveReq param, UpdateLiveCb callback);
    }
}
