/*
 * Stand-in for AliRTC's AliRtcEngine, used by the app only for its nested types: the canvas a
 * video is drawn on, the video tracks and the render modes. No engine runs here; the RoomPaaS
 * stand-in's RtcService keeps the canvases the app gives it.
 */
package com.alivc.rtc;

import android.view.SurfaceView;

public abstract class AliRtcEngine {

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackCamera,
        AliRtcVideoTrackScreen,
        AliRtcVideoTrackBoth
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeFill
    }

    public static class AliRtcVideoCanvas {
        public SurfaceView view;
        public AliRtcRenderMode renderMode;
    }
}
