// Stand-in for Banner 1.4 (com.youth.banner.loader.ImageLoader): an ImageLoaderInterface whose page
// view is a plain ImageView; the subclass shows the item in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
