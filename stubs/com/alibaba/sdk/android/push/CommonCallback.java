package com.alibaba.sdk.android.push;

/*
 * Stand-in for Aliyun EMAS push's CommonCallback: how CloudPushService.register answers.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
