/*
 * Stand-in for the Aliyun RoomPaaS SDK's TokenInfoGetter: the app's way of fetching a user's
 * tokens, called by RoomEngine.auth.
 */
package com.aliyun.roompaas.biz.exposable;

import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.biz.exposable.model.TokenInfo;

public interface TokenInfoGetter {
    void getTokenInfo(String userId, Callback<TokenInfo> callback);
}
