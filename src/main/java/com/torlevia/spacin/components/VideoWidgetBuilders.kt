/*
 * Three Anko DSL builders, each constructing one recorder widget in the parent manager's context,
 * running the caller's init block on it and adding it to the parent. A theme of 0 applies no theme
 * override.
 */
package com.torlevia.spacin.components

import android.view.ViewManager
import com.torlevia.spacin.video.widget.CameraView
import com.torlevia.spacin.video.widget.CircularProgressView
import com.torlevia.spacin.video.widget.FocusImageView
import org.jetbrains.anko.custom.ankoView

/** Anko DSL builders for the recorder's views (VideoRecordUi). */
inline fun ViewManager.cameraView(init: CameraView.() -> Unit = {}): CameraView {
    return ankoView({ ctx -> CameraView(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.circularProgressView(init: CircularProgressView.() -> Unit = {}): CircularProgressView {
    return ankoView({ ctx -> CircularProgressView(ctx) }, theme = 0, init = init)
}

inline fun ViewManager.focusImageView(init: FocusImageView.() -> Unit = {}): FocusImageView {
    return ankoView({ ctx -> FocusImageView(ctx) }, theme = 0, init = init)
}
