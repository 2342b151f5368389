/*
 * Declares five live-session operations (create, detail, list, stop, update) and routes them to
 * native code through the nested CppProxy. Each operation takes a request and a callback and
 * returns void, so results come back only through the callback. The proxy stores a nonzero native
 * handle, sends it with every call, and frees the native object at most once, either through
 * djinniPrivateDestroy or during finalization.
 */
package com.alibaba.dingpaas.scenelive;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SceneliveManager {
    public abstract void sceneCreateLive(SceneCreateLiveReq req, SceneCreateLiveCb cb);

    public abstract void sceneGetLiveDetail(SceneGetLiveDetailReq req, SceneGetLiveDetailCb cb);

    public abstract void sceneGetLiveList(SceneGetLiveListReq req, SceneGetLiveListCb cb);

    public abstract void sceneStopLive(SceneStopLiveReq req, SceneStopLiveCb cb);

    public abstract void sceneUpdateLive(SceneUpdateLiveReq req, SceneUpdateLiveCb cb);

    /**
     * The only subclass in this file; its public methods are one-line forwards to private native
     * methods, so their behaviour lives in native code.
     */
    private static final class CppProxy extends SceneliveManager {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Checked before the field is assigned: CppProxy(0L) throws, so no proxy ever exists
            // with a zero handle.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy() {
            // getAndSet both reads and sets the flag in one step, so when two callers race,
            // exactly one of them sees false and calls nativeDestroy.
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

        private native void sceneCreateLiveNative(long _nativeRef, SceneCreateLiveReq req, SceneCreateLiveCb cb);

        @Override
        public void sceneCreateLive(SceneCreateLiveReq req, SceneCreateLiveCb cb) {
            sceneCreateLiveNative(this.nativeRef, req, cb);
        }

        private native void sceneGetLiveDetailNative(long _nativeRef, SceneGetLiveDetailReq req, SceneGetLiveDetailCb cb);

        @Override
        public void sceneGetLiveDetail(SceneGetLiveDetailReq req, SceneGetLiveDetailCb cb) {
            sceneGetLiveDetailNative(this.nativeRef, req, cb);
        }

        private native void sceneGetLiveListNative(long _nativeRef, SceneGetLiveListReq req, SceneGetLiveListCb cb);

        @Override
        public void sceneGetLiveList(SceneGetLiveListReq req, SceneGetLiveListCb cb) {
            // A list request follows the same path as the others: the request goes to native code
            // and results return through cb.
            sceneGetLiveListNative(this.nativeRef, req, cb);
        }

        private native void sceneStopLiveNative(long _nativeRef, SceneStopLiveReq req, SceneStopLiveCb cb);

        @Override
        public void sceneStopLive(SceneStopLiveReq req, SceneStopLiveCb cb) {
            sceneStopLiveNative(this.nativeRef, req, cb);
        }

        private native void sceneUpdateLiveNative(long _nativeRef, SceneUpdateLiveReq req, SceneUpdateLiveCb cb);

        @Override
        public void sceneUpdateLive(SceneUpdateLiveReq req, SceneUpdateLiveCb cb) {
            // No destroyed check happens before forwarding, so any call made after
            // djinniPrivateDestroy still passes the old nativeRef to native code.
            sceneUpdateLiveNative(this.nativeRef, req, cb);
        }
    }
}
