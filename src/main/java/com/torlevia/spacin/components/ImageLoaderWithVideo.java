/*
 * Makes each banner item a video frame from VideoLayouts, leaving the other loader methods to
 * subclasses.
 */
package com.torlevia.spacin.components;

import android.content.Context;
import android.view.View;

import com.torlevia.spacin.inner.VideoLayouts;
import com.youth.banner.loader.ImageLoaderInterface;

public abstract class ImageLoaderWithVideo implements ImageLoaderInterface<View> {

    @Override
    public View createImageView(Context context) {
        return VideoLayouts.INSTANCE.createVideoFrame(context);
    }


}
