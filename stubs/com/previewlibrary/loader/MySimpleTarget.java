// Stand-in for ZoomPreviewPicture 2.x (com.previewlibrary.loader.MySimpleTarget): told when a
// preview picture has loaded or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
