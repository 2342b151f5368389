/*
 * Stand-in for the Aliyun RoomPaaS SDK's Callback: every asynchronous call of the SDK answers
 * through one of these. In the stand-in each call answers on the calling thread before it returns.
 * Error messages read "code:<number>, message:<text>", the form the app parses.
 */
package com.aliyun.roompaas.base.exposable;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(String errorMsg);
}
