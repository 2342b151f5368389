// Stand-in for BlurView 1.6 (eightbitlab.com.blurview.BlurAlgorithm): blurs a bitmap.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /** Blurs the bitmap with the given radius (in pixels of the bitmap) and returns the result. */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
