// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.CropRequest): crops the full-size
// image at the Uri to the frame the user set.
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView view;
    private final Uri sourceUri;

    CropRequest(CropImageView view, Uri sourceUri) {
        this.view = view;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback callback) {
        view.cropAsync(sourceUri, callback);
    }
}
