/*
 * Stand-in for the Aliyun RoomPaaS SDK's SampleLiveEventHandler: a LiveEventHandler whose methods
 * do nothing, for the app to override.
 */
package com.aliyun.roompaas.live;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.roompaas.live.exposable.LiveEventHandler;
import com.aliyun.roompaas.live.exposable.event.LiveCommonEvent;

public class SampleLiveEventHandler implements LiveEventHandler {
    @Override
    public void onLiveStarted(LiveCommonEvent event) {
    }

    @Override
    public void onLiveStopped(LiveCommonEvent event) {
    }

    @Override
    public void onPlayerError(ErrorInfo errorInfo) {
    }

    @Override
    public void onRenderStart() {
    }
}
