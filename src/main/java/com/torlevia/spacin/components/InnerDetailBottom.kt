package com.torlevia.spacin.components

import android.app.Activity
import android.view.View

/**
 * The comment bar at the bottom of an inner's detail screen (InnerDetailCommentHelper), as its
 * helpers (audio counter, join alert and its actions) see it.
 */
interface InnerDetailBottom {
    val activity: Activity
    val store: InnerPostViewModel
    val mainView: View

    /** The reader's standing in the inner's space: 0 joined, -2 not joined. */
    val payType: Int
}
