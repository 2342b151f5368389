/*
 * Stand-in for the Aliyun RoomPaaS SDK's LiveEventHandler: the live events of a room and of its
 * live player.
 */
package com.aliyun.roompaas.live.exposable;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent;

public interface LiveEventHandler {
    void onLiveStarted(LiveCommonEvent event);

    void onLiveStopped(LiveCommonEvent event);

    void onPlayerError(ErrorInfo errorInfo);

    void onRenderStart();
}
