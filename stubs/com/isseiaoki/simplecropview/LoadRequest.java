// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.LoadRequest): loads an image Uri into
// the CropImageView, optionally with a frame to start from and as a reduced-size preview.
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

public class LoadRequest {
    private final CropImageView view;
    private final Uri uri;
    private RectF initialFrameRect;
    private boolean useThumbnail;

    LoadRequest(CropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    public LoadRequest initialFrameRect(RectF rect) {
        this.initialFrameRect = rect;
        return this;
    }

    public LoadRequest useThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
        return this;
    }

    public void execute(LoadCallback callback) {
        view.loadAsync(uri, useThumbnail, initialFrameRect, callback);
    }
}
