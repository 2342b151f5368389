/*
 * Collects a mini-app link from four text fields (name, app id, account id and path) and sends it
 * through AppLinkSender when the submit button is pressed. Each field's text is mirrored into a
 * private property as it changes. Name and app id are required: their handlers recolor the submit
 * label, and submit returns early while either is blank. Back and submit clicks are throttled to
 * one per second, and all streams are bound to the activity lifecycle.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class AddMiniAppLinkActivity : RxNormalActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddMiniAppLinkActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        private fun AddMiniAppLinkActivity.onBackClicked(any: Any?) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            // The keyboard is hidden using the name field's window token.
            inputMethodManager.hideSoftInputFromWindow(
                    (findViewById<View>(R.id.add_link_mini_app_name) as? EditText)?.windowToken, 0)
            onBackPressed()
        }

        private fun AddMiniAppLinkActivity.onAccountIdChanged(it: CharSequence) {
            accountId = it.toString()
        }

        private fun AddMiniAppLinkActivity.onSubmitClicked(any: Any?) {
            // Blank means empty or whitespace only. Account id and path may be empty and are sent
            // as they are.
            if (name.isBlank() || appId.isBlank()) return
            // Every occurrence is replaced, and the stored path is updated too. For example,
            // "pages/detail.html?id=3" becomes "pages/detail?id=3".
            if (path.contains("detail.html?"))
                path = path.replace("detail.html?", "detail?")
            // The screen closes first, and the send runs afterwards with the values already held
            // in the properties.
            onBackPressed()
            // Leading whitespace is stripped and trimSpaces is applied to the result; if
            // trimLeadingWhitespace returns null, an empty name is sent.
            linkRepository.sendAppLink(
                    trimLeadingWhitespace(name)?.trimSpaces() ?: "",
                    appId, accountId, path, 1)
        }

        private fun AddMiniAppLinkActivity.onAppIdChanged(it: CharSequence) {
            appId = it.toString()
            // This is the same check as in onNameChanged, so the label reflects both required
            // fields whichever one changed last. For example, name "a" with an empty app id gives
            // the unclickable color, and typing "x" as the app id switches to the clickable one.
            if (name.isBlank() || appId.isBlank()) {
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#B9F0EA".parseColor())
                }
            } else {
                //可点击
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#66C2B9".parseColor())
                }
            }
        }

        private fun AddMiniAppLinkActivity.onPathChanged(it: CharSequence) {
            path = it.toString()
        }

        private fun AddMiniAppLinkActivity.onNameChanged(it: CharSequence) {
            name = it.toString()
            if (name.isBlank() || appId.isBlank()) {
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#B9F0EA".parseColor())
                }
            } else {
                //可点击
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#66C2B9".parseColor())
                }
            }
        }
    }

    private val linkRepository = AppLinkSender()

    /**
     * All four values start empty, so submit does nothing until name and app id both hold
     * non-blank text.
     */
    private var name = ""
    private var appId = ""
    private var accountId = ""
    private var path = ""

    /**
     * This lets outside code set the path; the next change in the path field replaces it.
     */
    fun setPath(str: String) {
        path = str
    }

    override fun initViews() {
        AddAppletLayout().setContentView(this)
        bindListeners()
        isWindowTranslucent()
    }

    @SuppressLint("CheckResult")
    private fun isWindowTranslucent() {

    }

    /**
     * The Disposables are dropped, so CheckResult is suppressed; each stream is ended by
     * bindToLifecycle. throttleFirst lets only the first click per second through.
     */
    @SuppressLint("CheckResult")
    private fun bindListeners() {
        RxView.clicks(find<View>(R.id.add_link_back))
                .compose(bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onBackClicked(it)
                }
        // textChanges emits each field's current text on subscription, so every property is loaded
        // from its field as soon as it is bound.
        find<TextView>(R.id.add_link_mini_app_name).run {
            RxTextView.textChanges(this).compose(bindToLifecycle()).subscribe {
                onNameChanged(it)
            }
        }
        find<TextView>(R.id.add_link_mini_app_account_id).run {
            RxTextView.textChanges(this).compose(bindToLifecycle()).subscribe {
                onAccountIdChanged(it)
            }
        }
        find<TextView>(R.id.add_link_mini_app_id).run {
            RxTextView.textChanges(this).compose(bindToLifecycle()).subscribe {
                onAppIdChanged(it)
            }
        }
        find<TextView>(R.id.add_link_mini_app_path).run {
            RxTextView.textChanges(this).compose(bindToLifecycle()).subscribe {
                onPathChanged(it)
            }
        }
        RxView.clicks(find<View>(R.id.new_inner_add_link_button))
                .compose(bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onSubmitClicked(it)
                }
    }
}
