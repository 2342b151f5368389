/*
 * Declares the room operations a client can start and implements them through a native-backed
 * proxy. They cover entering and leaving a room, reading room details and users, changing the
 * notice and title, and creating or destroying chat, live, RTC and whiteboard parts. Every
 * operation except getQueenSecret and setListener returns void and takes a callback object, so its
 * outcome reaches the caller only through that callback. CppProxy passes its native handle, the
 * request and the callback straight to native code. It frees the native object once, through
 * djinniPrivateDestroy or finalization.
 */
package com.alibaba.dingpaas.room;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RoomManager {
    public abstract void enterRoom(EnterRoomReq req, EnterRoomCb cb);

    public abstract void getRoomDetailByRoomId(String roomId, GetRoomDetailCb cb);

    public abstract void getRoomDetail(GetRoomDetailCb cb);

    public abstract void leaveRoom(LeaveRoomReq req, LeaveRoomCb cb);

    /**
     * The one method that returns a result directly. In CppProxy the string comes back
     * synchronously from native code.
     */
    public abstract String getQueenSecret();

    public abstract void getLiveInfo(String liveId, GetLiveInfoCb cb);

    public abstract void getRoomUserList(GetRoomUserListReq req, GetRoomUserListCb cb);

    public abstract void updateRoomNotice(UpdateRoomNoticeReq req, UpdateRoomNoticeCb cb);

    public abstract void updateRoomTitle(UpdateRoomTitleReq req, UpdateRoomTitleCb cb);

    public abstract void kickRoomUser(KickRoomUserReq req, KickRoomUserCb cb);

    /**
     * Takes a GetCloudConfigReq, whose keyList and baseInfo go to native code unchanged.
     */
    public abstract void getCloudConfig(GetCloudConfigReq req, GetCloudConfigCb cb);

    public abstract void createRtc(CreateRtcReq req, CreateRtcCb cb);

    public abstract void destroyRtc(DestroyRtcReq req, DestroyRtcCb cb);

    public abstract void createChat(CreateChatReq req, CreateChatCb cb);

    public abstract void destroyChat(DestroyChatReq req, DestroyChatCb cb);

    public abstract void createLive(CreateLiveReq req, CreateLiveCb cb);

    public abstract void destroyLive(DestroyLiveReq req, DestroyLiveCb cb);

    public abstract void createWhiteboard(CreateWhiteboardReq req, CreateWhiteboardCb cb);

    public abstract void destroyWhiteboard(DestroyWhiteboardReq req, DestroyWhiteboardCb cb);

    /**
     * Registers a listener object with native code. The proxy keeps no Java field referring to it.
     */
    public abstract void setListener(RoomNotificationListener listener);

    /**
     * Bridge to one native room manager object. Each public method forwards to the native method
     * with the same name plus Native, passing nativeRef first and then the arguments in the same
     * order.
     */
    private static final class CppProxy extends RoomManager {
        private final long nativeRef;
        /**
         * Set once by djinniPrivateDestroy, so the native object is released at most one time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Refuses a zero handle, so every constructed proxy points at a nonzero native
            // reference.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        /**
         * Native entry points. Each takes the handle and passes request and callback objects
         * across unchanged, so a null request or callback reaches native code as is.
         */
        private native void createChatNative(long ref, CreateChatReq req, CreateChatCb cb);

        private native void createLiveNative(long ref, CreateLiveReq req, CreateLiveCb cb);

        private native void createRtcNative(long ref, CreateRtcReq req, CreateRtcCb cb);

        private native void createWhiteboardNative(long ref, CreateWhiteboardReq req, CreateWhiteboardCb cb);

        private native void destroyChatNative(long ref, DestroyChatReq req, DestroyChatCb cb);

        private native void destroyLiveNative(long ref, DestroyLiveReq req, DestroyLiveCb cb);

        private native void destroyRtcNative(long ref, DestroyRtcReq req, DestroyRtcCb cb);

        private native void destroyWhiteboardNative(long ref, DestroyWhiteboardReq req, DestroyWhiteboardCb cb);

        private native void enterRoomNative(long ref, EnterRoomReq req, EnterRoomCb cb);

        private native void getCloudConfigNative(long ref, GetCloudConfigReq req, GetCloudConfigCb cb);

        private native void getLiveInfoNative(long ref, String liveId, GetLiveInfoCb cb);

        private native String getQueenSecretNative(long ref);

        private native void getRoomDetailByRoomIdNative(long ref, String roomId, GetRoomDetailCb cb);

        private native void getRoomDetailNative(long ref, GetRoomDetailCb cb);

        private native void getRoomUserListNative(long ref, GetRoomUserListReq req, GetRoomUserListCb cb);

        private native void kickRoomUserNative(long ref, KickRoomUserReq req, KickRoomUserCb cb);

        private native void leaveRoomNative(long ref, LeaveRoomReq req, LeaveRoomCb cb);

        /**
         * Frees the native manager. Only djinniPrivateDestroy calls it.
         */
        private native void nativeDestroy(long ref);

        private native void setListenerNative(long ref, RoomNotificationListener listener);

        private native void updateRoomNoticeNative(long ref, UpdateRoomNoticeReq req, UpdateRoomNoticeCb cb);

        private native void updateRoomTitleNative(long ref, UpdateRoomTitleReq req, UpdateRoomTitleCb cb);

        /**
         * Returns as soon as the native call returns. The outcome of creating a chat arrives
         * through cb, not through this method.
         */
        public void createChat(CreateChatReq req, CreateChatCb cb) {
            this.createChatNative(this.nativeRef, req, cb);
        }

        public void createLive(CreateLiveReq req, CreateLiveCb cb) {
            this.createLiveNative(this.nativeRef, req, cb);
        }

        public void createRtc(CreateRtcReq req, CreateRtcCb cb) {
            this.createRtcNative(this.nativeRef, req, cb);
        }

        public void createWhiteboard(CreateWhiteboardReq req, CreateWhiteboardCb cb) {
            this.createWhiteboardNative(this.nativeRef, req, cb);
        }

        public void destroyChat(DestroyChatReq req, DestroyChatCb cb) {
            this.destroyChatNative(this.nativeRef, req, cb);
        }

        public void destroyLive(DestroyLiveReq req, DestroyLiveCb cb) {
            this.destroyLiveNative(this.nativeRef, req, cb);
        }

        public void destroyRtc(DestroyRtcReq req, DestroyRtcCb cb) {
            this.destroyRtcNative(this.nativeRef, req, cb);
        }

        public void destroyWhiteboard(DestroyWhiteboardReq req, DestroyWhiteboardCb cb) {
            this.destroyWhiteboardNative(this.nativeRef, req, cb);
        }

        public void djinniPrivateDestroy() {
            // The atomic getAndSet makes the first caller, whether explicit or finalize, the only
            // one to call nativeDestroy. nativeRef keeps its value afterwards, and the forwarding
            // methods never check the flag. No call may follow destruction.
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        public void enterRoom(EnterRoomReq req, EnterRoomCb cb) {
            this.enterRoomNative(this.nativeRef, req, cb);
        }

        /**
         * Lets garbage collection free the native object if nothing destroyed it explicitly. When
         * djinniPrivateDestroy already ran, this only calls super.finalize.
         */
        protected void finalize() throws Throwable {
            this.djinniPrivateDestroy();
            super.finalize();
        }

        public void getCloudConfig(GetCloudConfigReq req, GetCloudConfigCb cb) {
            this.getCloudConfigNative(this.nativeRef, req, cb);
        }

        public void getLiveInfo(String liveId, GetLiveInfoCb cb) {
            this.getLiveInfoNative(this.nativeRef, liveId, cb);
        }

        /**
         * Synchronous read from native state. The value is not cached on the Java side.
         */
        public String getQueenSecret() {
            return this.getQueenSecretNative(this.nativeRef);
        }

        public void getRoomDetail(GetRoomDetailCb cb) {
            this.getRoomDetailNative(this.nativeRef, cb);
        }

        public void getRoomDetailByRoomId(String roomId, GetRoomDetailCb cb) {
            this.getRoomDetailByRoomIdNative(this.nativeRef, roomId, cb);
        }

        public void getRoomUserList(GetRoomUserListReq req, GetRoomUserListCb cb) {
            this.getRoomUserListNative(this.nativeRef, req, cb);
        }

        public void kickRoomUser(KickRoomUserReq req, KickRoomUserCb cb) {
            this.kickRoomUserNative(this.nativeRef, req, cb);
        }

        /**
         * Sends the request and callback to native code with the handle, like the other forwarding
         * methods. Leaving the room here neither destroys the proxy nor clears the listener.
         */
        public void leaveRoom(LeaveRoomReq req, LeaveRoomCb cb) {
            this.leaveRoomNative(this.nativeRef, req, cb);
        }

        public void setListener(RoomNotificationListener listener) {
            this.setListenerNative(this.nativeRef, listener);
        }

        public void updateRoomNotice(UpdateRoomNoticeReq req, UpdateRoomNoticeCb cb) {
            this.updateRoomNoticeNative(this.nativeRef, req, cb);
        }

        public void updateRoomTitle(UpdateRoomTitleReq req, UpdateRoomTitleCb cb) {
            this.updateRoomTitleNative(this.nativeRef, req, cb);
        }
    }
}
