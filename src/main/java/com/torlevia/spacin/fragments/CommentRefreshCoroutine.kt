/*
 * A suspending extension for the view callback in createView that only dismisses the given
 * fragment.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * createView 中视图回调的协程函数
 */
suspend fun CoroutineScope.CommentRefreshCoroutine(
    v: View,
    fragment: CommentListFragment
) {
    fragment.dismiss()
}
