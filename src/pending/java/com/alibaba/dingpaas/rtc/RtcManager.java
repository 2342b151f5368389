/*
 * Declares twenty-one request/callback operations and routes each one to native code through the
 * nested CppProxy. Every operation takes one request object and one callback and returns void, so
 * any outcome can reach the caller only through the callback or through side effects. CppProxy
 * holds a nonzero native handle and passes it, with the arguments, to a matching private native
 * method. It frees the native object at most once, either through an explicit djinniPrivateDestroy
 * or from finalize.
 */
package com.alibaba.dingpaas.rtc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers program against this abstract type; the only subclass here is the private nested proxy,
 * so the real work of each operation happens in native code.
 */
public abstract class RtcManager {
    public abstract void addMembers(AddMembersReq req, AddMembersCb cb);

    public abstract void applyLinkMic(ApplyLinkMicReq req, ApplyLinkMicCb cb);

    public abstract void approveLinkMic(ApproveLinkMicReq req, ApproveLinkMicCb cb);

    public abstract void getConfDetail(GetConfDetailReq req, GetConfDetailCb cb);

    public abstract void getToken(GetTokenReq req, GetTokenCb cb);

    public abstract void kickMembers(KickMembersReq req, KickMembersCb cb);

    public abstract void listApplyLinkMicUser(ListApplyLinkMicUserReq req, ListApplyLinkMicUserCb cb);

    public abstract void listConfUser(ListConfUserReq req, ListConfUserCb cb);

    public abstract void operateCamera(OperateCameraReq req, OperateCameraCb cb);

    public abstract void pushLiveStream(PushLiveStreamReq req, PushLiveStreamCb cb);

    public abstract void reportJoinStatus(ReportJoinStatusReq req, ReportJoinStatusCb cb);

    public abstract void reportLeaveStatus(ReportLeaveStatusReq req, ReportLeaveStatusCb cb);

    public abstract void reportRtcMute(ReportRtcMuteReq req, ReportRtcMuteCb cb);

    public abstract void rtcMuteAll(RtcMuteAllReq req, RtcMuteAllCb cb);

    public abstract void rtcMuteUser(RtcMuteUserReq req, RtcMuteUserCb cb);

    public abstract void setCustomLayout(SetCustomLayoutReq req, SetCustomLayoutCb cb);

    public abstract void setLayout(SetLayoutReq req, SetLayoutCb cb);

    public abstract void shareScreen(ShareScreenReq req, ShareScreenCb cb);

    public abstract void startRecord(StartRecordReq req, StartRecordCb cb);

    public abstract void stopLiveStream(StopLiveStreamReq req, StopLiveStreamCb cb);

    public abstract void stopRecord(StopRecordReq req, StopRecordCb cb);

    /**
     * Adds no Java-side logic: each public method makes exactly one call, to its private native
     * twin, passing nativeRef as the first argument.
     */
    private static final class CppProxy extends RtcManager {
        /**
         * Starts false and is flipped to true once; it makes nativeDestroy run at most once, even
         * when an explicit destroy and finalize both run or two threads race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Final, so the handle never changes after construction; nothing clears it when the native
         * object is freed.
         */
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle is refused up front: CppProxy(0L) throws a RuntimeException, so every
            // proxy that exists carries a nonzero nativeRef.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Implemented in native code; the Java side supplies only the handle, the request and the
         * callback.
         */
        private native void addMembersNative(long _nativeRef, AddMembersReq req, AddMembersCb cb);

        @Override
        public void addMembers(AddMembersReq req, AddMembersCb cb) {
            // Forwarded unchanged; a null req or cb reaches native code as is, since nothing here
            // checks either one.
            addMembersNative(this.nativeRef, req, cb);
        }

        private native void applyLinkMicNative(long _nativeRef, ApplyLinkMicReq req, ApplyLinkMicCb cb);

        @Override
        public void applyLinkMic(ApplyLinkMicReq req, ApplyLinkMicCb cb) {
            applyLinkMicNative(this.nativeRef, req, cb);
        }

        private native void approveLinkMicNative(long _nativeRef, ApproveLinkMicReq req, ApproveLinkMicCb cb);

        @Override
        public void approveLinkMic(ApproveLinkMicReq req, ApproveLinkMicCb cb) {
            approveLinkMicNative(this.nativeRef, req, cb);
        }

        /**
         * getAndSet(true) returns the old value atomically. The first caller sees false and frees
         * the native object; every later call, from code or from finalize, sees true and does
         * nothing.
         */
        public void djinniPrivateDestroy() {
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

        private native void getConfDetailNative(long _nativeRef, GetConfDetailReq req, GetConfDetailCb cb);

        @Override
        public void getConfDetail(GetConfDetailReq req, GetConfDetailCb cb) {
            getConfDetailNative(this.nativeRef, req, cb);
        }

        /**
         * Like the other operations, this passes its request straight through; any token it
         * produces has to come back through cb, because the method returns nothing.
         */
        private native void getTokenNative(long _nativeRef, GetTokenReq req, GetTokenCb cb);

        @Override
        public void getToken(GetTokenReq req, GetTokenCb cb) {
            getTokenNative(this.nativeRef, req, cb);
        }

        private native void kickMembersNative(long _nativeRef, KickMembersReq req, KickMembersCb cb);

        @Override
        public void kickMembers(KickMembersReq req, KickMembersCb cb) {
            kickMembersNative(this.nativeRef, req, cb);
        }

        private native void listApplyLinkMicUserNative(long _nativeRef, ListApplyLinkMicUserReq req, ListApplyLinkMicUserCb cb);

        @Override
        public void listApplyLinkMicUser(ListApplyLinkMicUserReq req, ListApplyLinkMicUserCb cb) {
            listApplyLinkMicUserNative(this.nativeRef, req, cb);
        }

        private native void listConfUserNative(long _nativeRef, ListConfUserReq req, ListConfUserCb cb);

        @Override
        public void listConfUser(ListConfUserReq req, ListConfUserCb cb) {
            listConfUserNative(this.nativeRef, req, cb);
        }

        private native void operateCameraNative(long _nativeRef, OperateCameraReq req, OperateCameraCb cb);

        @Override
        public void operateCamera(OperateCameraReq req, OperateCameraCb cb) {
            operateCameraNative(this.nativeRef, req, cb);
        }

        private native void pushLiveStreamNative(long _nativeRef, PushLiveStreamReq req, PushLiveStreamCb cb);

        @Override
        public void pushLiveStream(PushLiveStreamReq req, PushLiveStreamCb cb) {
            pushLiveStreamNative(this.nativeRef, req, cb);
        }

        private native void reportJoinStatusNative(long _nativeRef, ReportJoinStatusReq req, ReportJoinStatusCb cb);

        @Override
        public void reportJoinStatus(ReportJoinStatusReq req, ReportJoinStatusCb cb) {
            reportJoinStatusNative(this.nativeRef, req, cb);
        }

        private native void reportLeaveStatusNative(long _nativeRef, ReportLeaveStatusReq req, ReportLeaveStatusCb cb);

        @Override
        public void reportLeaveStatus(ReportLeaveStatusReq req, ReportLeaveStatusCb cb) {
            reportLeaveStatusNative(this.nativeRef, req, cb);
        }

        /**
         * Same pattern as above: one native call keyed by nativeRef, with no local state read or
         * written.
         */
        private native void reportRtcMuteNative(long _nativeRef, ReportRtcMuteReq req, ReportRtcMuteCb cb);

        @Override
        public void reportRtcMute(ReportRtcMuteReq req, ReportRtcMuteCb cb) {
            reportRtcMuteNative(this.nativeRef, req, cb);
        }

        private native void rtcMuteAllNative(long _nativeRef, RtcMuteAllReq req, RtcMuteAllCb cb);

        @Override
        public void rtcMuteAll(RtcMuteAllReq req, RtcMuteAllCb cb) {
            rtcMuteAllNative(this.nativeRef, req, cb);
        }

        private native void rtcMuteUserNative(long _nativeRef, RtcMuteUserReq req, RtcMuteUserCb cb);

        @Override
        public void rtcMuteUser(RtcMuteUserReq req, RtcMuteUserCb cb) {
            rtcMuteUserNative(this.nativeRef, req, cb);
        }

        private native void setCustomLayoutNative(long _nativeRef, SetCustomLayoutReq req, SetCustomLayoutCb cb);

        @Override
        public void setCustomLayout(SetCustomLayoutReq req, SetCustomLayoutCb cb) {
            setCustomLayoutNative(this.nativeRef, req, cb);
        }

        private native void setLayoutNative(long _nativeRef, SetLayoutReq req, SetLayoutCb cb);

        @Override
        public void setLayout(SetLayoutReq req, SetLayoutCb cb) {
            setLayoutNative(this.nativeRef, req, cb);
        }

        private native void shareScreenNative(long _nativeRef, ShareScreenReq req, ShareScreenCb cb);

        @Override
        public void shareScreen(ShareScreenReq req, ShareScreenCb cb) {
            shareScreenNative(this.nativeRef, req, cb);
        }

        private native void startRecordNative(long _nativeRef, StartRecordReq req, StartRecordCb cb);

        @Override
        public void startRecord(StartRecordReq req, StartRecordCb cb) {
            startRecordNative(this.nativeRef, req, cb);
        }

        private native void stopLiveStreamNative(long _nativeRef, StopLiveStreamReq req, StopLiveStreamCb cb);

        @Override
        public void stopLiveStream(StopLiveStreamReq req, StopLiveStreamCb cb) {
            stopLiveStreamNative(this.nativeRef, req, cb);
        }

        private native void stopRecordNative(long _nativeRef, StopRecordReq req, StopRecordCb cb);

        @Override
        public void stopRecord(StopRecordReq req, StopRecordCb cb) {
            // This still forwards after djinniPrivateDestroy, because only the destroy path reads
            // the destroyed flag; callers must stop using a proxy once it has been destroyed.
            stopRecordNative(this.nativeRef, req, cb);
        }
    }
}
