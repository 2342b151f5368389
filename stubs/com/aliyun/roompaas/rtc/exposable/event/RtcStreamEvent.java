/*
 * Stand-in for the Aliyun RoomPaaS SDK's RtcStreamEvent (with its Builder): a user's video stream
 * in the conference, and the canvas it is drawn on.
 */
package com.aliyun.roompaas.rtc.exposable.event;

import com.alivc.rtc.AliRtcEngine;

public class RtcStreamEvent {
    public String userId;
    public String userName;
    public boolean isTeacher;
    public boolean isLocalStream;
    public AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack;
    public AliRtcEngine.AliRtcVideoCanvas aliVideoCanvas;

    public static class Builder {
        private final RtcStreamEvent event = new RtcStreamEvent();

        public Builder setUserId(String userId) {
            event.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            event.userName = userName;
            return this;
        }

        public Builder setTeacher(boolean teacher) {
            event.isTeacher = teacher;
            return this;
        }

        public Builder setLocalStream(boolean localStream) {
            event.isLocalStream = localStream;
            return this;
        }

        public Builder setAliRtcVideoTrack(AliRtcEngine.AliRtcVideoTrack track) {
            event.aliRtcVideoTrack = track;
            return this;
        }

        public Builder setAliVideoCanvas(AliRtcEngine.AliRtcVideoCanvas canvas) {
            event.aliVideoCanvas = canvas;
            return this;
        }

        public RtcStreamEvent build() {
            return event;
        }
    }
}
