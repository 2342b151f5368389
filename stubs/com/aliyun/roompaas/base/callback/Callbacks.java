/*
 * Stand-in for the Aliyun RoomPaaS SDK's Callbacks: ready-made Callback implementations.
 * - Log writes the outcome of a call to the Android log under the given tag.
 * - Void splits the "code:<number>, message:<text>" error into onError(code, message).
 * - Lambda hands success, data and error message to one function.
 */
package com.aliyun.roompaas.base.callback;

import com.aliyun.roompaas.base.exposable.Callback;

public final class Callbacks {
    private Callbacks() {
    }

    public static class Log<T> implements Callback<T> {
        private final String tag;
        private final String msg;

        public Log(String tag, String msg) {
            this.tag = tag;
            this.msg = msg;
        }

        @Override
        public void onSuccess(T data) {
            android.util.Log.i(tag, msg + " success: " + data);
        }

        @Override
        public void onError(String errorMsg) {
            android.util.Log.e(tag, msg + " error: " + errorMsg);
        }
    }

    public static class Void implements Callback<java.lang.Void> {
        public Void() {
        }

        public void onSuccess() {
        }

        public void onError(String code, String message) {
            android.util.Log.w("Callbacks.Void", "code:" + code + ", message:" + message);
        }

        @Override
        public final void onSuccess(java.lang.Void data) {
            onSuccess();
        }

        @Override
        public final void onError(String errorMsg) {
            String code = "";
            String message = errorMsg == null ? "" : errorMsg;
            // "code:1003, message:live not started" → ("1003", "live not started")
            if (message.startsWith("code:")) {
                int comma = message.indexOf(',');
                code = (comma < 0 ? message.substring(5) : message.substring(5, comma)).trim();
                int at = message.indexOf("message:");
                message = at < 0 ? "" : message.substring(at + 8).trim();
            }
            onError(code, message);
        }
    }

    public static class Lambda<T> implements Callback<T> {
        public interface Function<T> {
            void invoke(boolean success, T data, String errorMsg);
        }

        private final Function<T> function;

        public Lambda(Function<T> function) {
            this.function = function;
        }

        @Override
        public void onSuccess(T data) {
            function.invoke(true, data, null);
        }

        @Override
        public void onError(String errorMsg) {
            function.invoke(false, null, errorMsg);
        }
    }
}
