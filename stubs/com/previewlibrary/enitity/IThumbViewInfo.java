// Stand-in for ZoomPreviewPicture 2.x (com.previewlibrary.enitity.IThumbViewInfo): one picture to
// preview: its address, where its thumbnail sits on screen, and a video address if it is a video.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
