// Stand-in for Matisse (com.zhihu.matisse.engine.ImageEngine, the app's fork with a
// SubsamplingScaleImageView variant): how the picker loads thumbnails and images. The app gives
// its own implementations; the methods are the ones those implementations provide.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** The fork's variant for large images and video covers, drawn by a SubsamplingScaleImageView. */
    void loadImage(Context context, int resizeX, int resizeY, SubsamplingScaleImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
