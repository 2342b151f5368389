/*
 * Stand-in for AliRTC's SophonSurfaceView: the SurfaceView a conference video is drawn on. Nothing
 * draws into it here (no RTC engine on this machine); it is a plain SurfaceView.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
