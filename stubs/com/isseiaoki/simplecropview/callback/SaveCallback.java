// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.SaveCallback): given the Uri
// the image was saved to.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSuccess(Uri uri);
}
