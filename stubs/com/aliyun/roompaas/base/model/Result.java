/*
 * Stand-in for the Aliyun RoomPaaS SDK's synchronous Result (as returned by
 * RoomEngine.getRoomChannel): success, and the value or an error message.
 */
package com.aliyun.roompaas.base.model;

public class Result<T> {
    public boolean success;
    public T value;
    public String errorMsg;

    public static <T> Result<T> success(T value) {
        Result<T> result = new Result<>();
        result.success = true;
        result.value = value;
        return result;
    }

    public static <T> Result<T> error(String errorMsg) {
        Result<T> result = new Result<>();
        result.success = false;
        result.errorMsg = errorMsg;
        return result;
    }
}
