package com.torlevia.spacin.util

import android.content.Intent
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.fragments.InnerShareFragment
import com.torlevia.spacin.services.Inner
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * The row actions of an inner list that do not depend on the list's screen: opening an inner's
 * detail (optionally at its comments) and sharing it. After dispose() the actions do nothing, so a
 * list that outlives its fragment cannot start screens for it.
 */
class InnerActionHelper(activity: RxAppCompatActivity) {
    private var activity: RxAppCompatActivity? = activity

    /** (jump to comments, inner): opens the inner's detail. */
    fun likeCallback(): (Boolean, Inner) -> Unit = { jumpToComment, inner -> openDetail(inner, jumpToComment) }

    /** (inner, jump to comments): opens the inner's detail. */
    fun forwardCallback(): (Inner, Boolean) -> Unit = { inner, jumpToComment -> openDetail(inner, jumpToComment) }

    /** Opens the share sheet of the inner. */
    fun bookmarkCallback(): (Inner) -> Unit = { inner ->
        activity?.let {
            val shareFragment = InnerShareFragment()
            shareFragment.inner = inner
            shareFragment.userNickname = inner.spaceName ?: ""
            shareFragment.show(it.supportFragmentManager, "Dialog")
        }
    }

    fun dispose() {
        activity = null
    }

    private fun openDetail(inner: Inner, jumpToComment: Boolean) {
        val context = activity ?: return
        AnalyticsReporter.logEvent(context, "open_inner", mutableMapOf())
        val intent = Intent(context, InnerDetailNewActivity::class.java)
        intent.putExtra("innerId", inner.id)
        intent.putExtra("isArticle", inner.articleData != null)
        intent.putExtra("isJumpComment", jumpToComment)
        intent.putExtra("spaceId", inner.spaceId)
        context.startActivity(intent)
    }
}
