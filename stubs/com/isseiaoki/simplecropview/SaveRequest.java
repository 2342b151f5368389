// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.SaveRequest): writes a bitmap to a Uri
// in the chosen format.
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.SaveCallback;

public class SaveRequest {
    private final CropImageView view;
    private final Bitmap image;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Quality is fixed at 100 here; SimpleCropView's SaveRequest also offers compressQuality(int).
     */
    private int compressQuality = 100;

    SaveRequest(CropImageView view, Bitmap image) {
        this.view = view;
        this.image = image;
    }

    public SaveRequest compressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
        return this;
    }

    public void execute(Uri saveUri, SaveCallback callback) {
        view.saveAsync(saveUri, image, compressFormat, compressQuality, callback);
    }
}
