// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.Callback): told of a failed
// load, crop or save.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
