/*
 * Shows the credit score rules: a header built from the "credit" intent extra, and a MarkdownView
 * loaded from a remote file. The setup makes the status bar translucent, sets the content, wires
 * the quit button, then asks ProtocolUrlFetcher for the "USER_CREDIT" path and loads it.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import br.tiagohm.markdownview.MarkdownView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

/**
 * 信用积分规则说明
 */
class ScoreActivity : RxNormalActivity() {

    private val repository = ProtocolUrlFetcher()
    private fun onQuitClicked(it: Any) {
        onBackPressed()
    }

    private fun showProtocol(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                // The URL is AppConfig.ossWebPrefix followed by the returned path. Null data would
                // be appended as the text "null".
                val url = AppConfig.ossWebPrefix +
                        (result.data as String?)
                findOptional<MarkdownView>(R.id.protocol_text)?.loadMarkdownFromUrl(url)
            }
            else -> showApiError(result.code, null, null)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        RxView.clicks(find<View>(R.id.score_quit)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onQuitClicked(it) }
    }

    override fun initViews() {
        //状态栏透明
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The layout is drawn under the status bar, and LAYOUT_STABLE keeps the insets fixed while
        // bars change.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        //获取信用积分
        val creditBanlance = intent.getIntExtra("credit", 0)

        ScoreHeaderUi(creditBanlance).setContentView(this)

        bindClicks()

        // The fetch runs on the IO scheduler and its result is shown on the main thread. The
        // lifecycle binding stops delivery once the activity ends.
        repository.getProtocolUrl("USER_CREDIT", true)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showProtocol(it)
                }
    }
}
