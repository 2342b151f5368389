package com.torlevia.spacin.fragments

import android.content.Intent
import android.os.Handler
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.torlevia.spacin.util.smoothScrollToPosition
import org.jetbrains.anko.s

/**
 * 贴子详情页
 */
class InnerDetailNewFragment : RxBaseFragment() {

    var bannedCheck = false
    private var innerId = 0L

    /**
     * When commenting is off, the input is hidden and the reason is shown, and tapping it repeats
     * the reason as a toast.
     */
    private fun updateCommentView(canComment: Boolean, bannedReason: String) {
        if (!canComment) {
            (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_can_not_comment) as? TextView)?.run {
                visibility = View.VISIBLE
                text = bannedReason
                setNoDoubleClickListener {
                    Toast.makeText(requireActivity(), bannedReason, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_can_not_comment) as? TextView)?.visibility = View.GONE
        }
    }

    inner class DetailWebViewClient : WebViewClient() {
        override fun onPageFinished(webView: WebView?, s: String?) {
            // Measuring waits 300 ms after the page finishes, and nothing is touched once the
            // hosting activity is gone or destroyed.
            Handler().postDelayed({
                val activity = this@InnerDetailNewFragment.activity
                if (activity != null) {
                    if (activity.isDestroyed) {
                        return@postDelayed
                    }
                    // Grow the web view container to the height of the loaded page
                    val layoutParams = (view?.findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams
                    layoutParams?.height = s.a(requireActivity(), webView!!.contentHeight)
                    (view?.findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams = layoutParams
                    (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility = View.GONE
                    if (activity.intent.getBooleanExtra("isJumpComment", false)) {
                        // The scroll waits a further 300 ms, after the container has been resized.
                        Handler().postDelayed({
                            innerDetailList?.layoutManager?.smoothScrollToPosition(context!!, 1)
                            // Clearing the extra makes the jump to comments happen once per
                            // intent, even if a later page load finishes again.
                            this@InnerDetailNewFragment.activity!!.intent.putExtra("isJumpComment", false)
                        }, 300)
                    }
                }
            }, 300)
        }

        override fun onLoadResource(webView: WebView?, s: String?) {
            // The user agent is set again before each resource loads.
            webView!!.settings.userAgentString = AppConfig.userAgent
            super.onLoadResource(webView, s)
        }

        /**
         * Both overloads return true, so every link opens in WebActivity with type "detail"
         * instead of inside this web view.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", s.toString())
            intent.putExtra("type", "detail")
            context!!.startActivity(intent)
            return true
        }

        /**
         * This overload takes a WebResourceRequest (API 24 and later); the String overload serves
         * older platforms.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", request!!.url.toString())
            intent.putExtra("type", "detail")
            context!!.startActivity(intent)
            return true
        }

    }


}
