/*
 * Declares the chat operations (comments, likes, custom and system messages, muting and topic
 * info) as abstract methods, each taking a request object and a callback, and provides a private
 * nested proxy that forwards every one of them to native code. The proxy holds a native handle
 * that is fixed at construction. Each public method passes that handle, the request and the
 * callback unchanged to a matching native method. A destroyed flag releases the native object at
 * most once, whether by an explicit destroy call or by finalization.
 */
package com.alibaba.dingpaas.chat;

import java.util.concurrent.atomic.AtomicBoolean;

/** 聊天管理，包括发送评论、点赞、自定义消息、全员禁言等功能 */
public abstract class ChatManager {

    /** 取消全员禁言 */
    public abstract void cancelMuteAll(CancelMuteAllReq param, CancelMuteAllCb callback);

    /** 取消某个用户的禁言 */
    public abstract void cancelMuteUser(CancelMuteUserReq param, CancelMuteUserCb callback);

    /** 获取话题信息 */
    public abstract void getTopicInfo(GetTopicInfoReq param, GetTopicInfoCb callback);

    /** 获取评论列表 */
    public abstract void listComment(ListCommentReq param, ListCommentCb callback);

    /** 全员禁言 */
    public abstract void muteAll(MuteAllReq param, MuteAllCb callback);

    /** 设置某个用户的禁言 */
    public abstract void muteUser(MuteUserReq param, MuteUserCb callback);

    /** 发送评论消息 */
    public abstract void sendComment(SendCommentReq param, SendCommentCb callback);

    /** 发送自定义消息 */
    public abstract void sendCustomMessage(SendCustomMessageReq param, SendCustomMessageCb callback);

    /** 发送自定义消息到指定的用户 */
    public abstract void sendCustomMessageToUsers(SendCustomMessageToUsersReq param, SendCustomMessageToUsersCb callback);

    /** 发送点赞消息 */
    public abstract void sendLike(SendLikeReq param, SendLikeCb callback);

    /** 发送系统消息 */
    public abstract void sendSystemMessage(SendSystemMessageReq param, SendSystemMessageCb callback);

    /** 发送系统消息到指定的用户 */
    public abstract void sendSystemMessageToUsers(SendSystemMessageToUsersReq param, SendSystemMessageToUsersCb callback);

    /**
     * Implementation backed by a native object; it does no work in Java beyond passing the handle
     * along, so any checking of param or callback, and any use of the callback, happens in native
     * code.
     */
    private static final class CppProxy extends ChatManager
    {
        /**
         * Opaque handle to the native object; because it is final, every call through this proxy
         * targets the same object for its whole life.
         */
        private final long nativeRef;
        /**
         * Starts false and is set to true by the first destroy; it is atomic, so two threads
         * racing to destroy cannot both reach nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside ChatManager can create a proxy; a zero handle is
         * rejected with a RuntimeException, so the proxy never holds a zero reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet returns the old value and sets true in one step, so only the first caller sees
         * false and releases the native object; later calls, including the one from finalize, do
         * nothing.
         */
        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector reclaims the proxy, releasing the native object if
         * nobody destroyed it explicitly, and then lets the superclass finalizer run.
         */
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Each override follows the same pattern: it hands this.nativeRef, the request and the
         * callback to its private native twin and returns void, so any outcome reaches the caller
         * only through the callback or an exception.
         */
        @Override
        public void cancelMuteAll(CancelMuteAllReq param, CancelMuteAllCb callback)
        {
            cancelMuteAllNative(this.nativeRef, param, callback);
        }
        private native void cancelMuteAllNative(long _nativeRef, CancelMuteAllReq param, CancelMuteAllCb callback);

        @Override
        public void cancelMuteUser(CancelMuteUserReq param, CancelMuteUserCb callback)
        {
            cancelMuteUserNative(this.nativeRef, param, callback);
        }
        private native void cancelMuteUserNative(long _nativeRef, CancelMuteUserReq param, CancelMuteUserCb callback);

        @Override
        public void getTopicInfo(GetTopicInfoReq param, GetTopicInfoCb callback)
        {
            getTopicInfoNative(this.nativeRef, param, callback);
        }
        private native void getTopicInfoNative(long _nativeRef, GetTopicInfoReq param, GetTopicInfoCb callback);

        @Override
        public void listComment(ListCommentReq param, ListCommentCb callback)
        {
            listCommentNative(this.nativeRef, param, callback);
        }
        private native void listCommentNative(long _nativeRef, ListCommentReq param, ListCommentCb callback);

        @Override
        public void muteAll(MuteAllReq param, MuteAllCb callback)
        {
            muteAllNative(this.nativeRef, param, callback);
        }
        private native void muteAllNative(long _nativeRef, MuteAllReq param, MuteAllCb callback);

        @Override
        public void muteUser(MuteUserReq param, MuteUserCb callback)
        {
            muteUserNative(this.nativeRef, param, callback);
        }
        private native void muteUserNative(long _nativeRef, MuteUserReq param, MuteUserCb callback);

        @Override
        public void sendComment(SendCommentReq param, SendCommentCb callback)
        {
            sendCommentNative(this.nativeRef, param, callback);
        }
        private native void sendCommentNative(long _nativeRef, SendCommentReq param, SendCommentCb callback);

        @Override
        public void sendCustomMessage(SendCustomMessageReq param, SendCustomMessageCb callback)
        {
            sendCustomMessageNative(this.nativeRef, param, callback);
        }
        private native void sendCustomMessageNative(long _nativeRef, SendCustomMessageReq param, SendCustomMessageCb callback);

        @Override
        public void sendCustomMessageToUsers(SendCustomMessageToUsersReq param, SendCustomMessageToUsersCb callback)
        {
            sendCustomMessageToUsersNative(this.nativeRef, param, callback);
        }
        private native void sendCustomMessageToUsersNative(long _nativeRef, SendCustomMessageToUsersReq param, SendCustomMessageToUsersCb callback);

        @Override
        public void sendLike(SendLikeReq param, SendLikeCb callback)
        {
            sendLikeNative(this.nativeRef, param, callback);
        }
        private native void sendLikeNative(long _nativeRef, SendLikeReq param, SendLikeCb callback);

        @Override
        public void sendSystemMessage(SendSystemMessageReq param, SendSystemMessageCb callback)
        {
            sendSystemMessageNative(this.nativeRef, param, callback);
        }
        private native void sendSystemMessageNative(long _nativeRef, SendSystemMessageReq param, SendSystemMessageCb callback);

        @Override
        public void sendSystemMessageToUsers(SendSystemMessageToUsersReq param, SendSystemMessageToUsersCb callback)
        {
            // The last forwarding method, routed exactly like sendSystemMessage and differing only
            // in its request and callback types.
            sendSystemMessageToUsersNative(this.nativeRef, param, callback);
        }
        private native void sendSystemMessageToUsersNative(long _nativeRef, SendSystemMessageToUsersReq param, SendSystemMessageToUsersCb callback);
    }
}
