/*
 * Lets the user type a link and submit it through a TweetLinkViewModel, which is the one place
 * every handler reads the link from. Each text change is copied into the model and recolors the
 * submit label. The back, submit and clear buttons are click streams, throttled to one event per
 * second and bound to the activity lifecycle. Submitting normalizes the text to its first URL,
 * empties the clipboard's primary clip, hides the keyboard, leaves the screen and then calls
 * submitLink.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.util.findFirstUrl
import com.torlevia.spacin.util.parseColor
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class AddLinkActivity : RxNormalActivity(){

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddLinkActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * The keyboard is hidden with the edit field's window token. If that view is not an
         * EditText, the token passed is null.
         */
        private fun AddLinkActivity.onBackClicked(any: Any?) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    (findViewById<View>(R.id.new_inner_new_link_content) as? EditText)?.windowToken, 0)
            onBackPressed()
        }

        private fun AddLinkActivity.onSubmitClicked(any: Any?) {
            if (linkModel.getLink().isNullOrBlank()) return
            if (!linkModel.getLink()!!.contains("http://") && !linkModel.getLink()!!.contains("https://")) {
                linkModel.setLink("http://" + linkModel.getLink()!!)
            }
            // When findFirstUrl returns null, a toast asks for a correct link and the screen stays
            // open with nothing submitted. Otherwise its result replaces the stored link.
            linkModel.getLink()!!.findFirstUrl()?.also { linkModel.setLink(it) } ?: run {
                Toast.makeText(this, this.getString(R.string.new_inner_add_correct_link_tip), Toast.LENGTH_SHORT).show()
                return
            }
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("", ""))
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    (findViewById<View>(R.id.new_inner_new_link_content) as? EditText)?.windowToken, 0)
            // submitLink runs after onBackPressed and uses the normalized link already stored in
            // the model.
            onBackPressed()
            linkModel.submitLink()
        }

        private fun AddLinkActivity.onClearClicked(any: Any?) {
            // The model is reset directly, and clearing the field also fires the text-change
            // stream, which stores "" again. The label is set to the unclickable color right away.
            linkModel.setLink("")
            (findViewById<View>(R.id.new_inner_new_link_content) as? EditText)?.run {
                text?.clear()
            }
            (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                setTextColor("#B9F0EA".parseColor())
            }
        }

        private fun AddLinkActivity.onLinkTextChanged(it: CharSequence) {
            linkModel.setLink(it.toString())
            // isNullOrBlank also covers whitespace-only text, so "   " keeps the label in the
            // unclickable color.
            if (linkModel.getLink().isNullOrBlank()) {
                //不可点
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#B9F0EA".parseColor())
                }
            } else {
                (findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.run {
                    setTextColor("#66C2B9".parseColor())
                }
                //可点击
            }
        }
    }

    /**
     * The model is created with this activity instance and lives exactly as long as it does.
     */
    private val linkModel = TweetLinkViewModel()

    override fun initViews() {
        AddLinkDialogUi().setContentView(this)
        bindListeners()
        isWindowTranslucent()
    }

    @SuppressLint("CheckResult")
    private fun isWindowTranslucent() {

    }

    /**
     * CheckResult is suppressed because the Disposables from subscribe are dropped;
     * bindToLifecycle is what ends them. With throttleFirst, only the first click in each
     * one-second window passes, so a double tap submits once.
     */
    @SuppressLint("CheckResult")
    private fun bindListeners() {
        //返回
        RxView.clicks(find<View>(R.id.add_link_back))
                .compose(bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onBackClicked(it)
                }
        //内容输入
        find<TextView>(R.id.new_inner_new_link_content).run {
            // RxTextView.textChanges emits the current text when subscribed, so the model and
            // label colour are set as soon as the listener is bound.
            RxTextView.textChanges(this)
                    .compose(bindToLifecycle())
                    .subscribe {
                        onLinkTextChanged(it)
                    }
        }
        //Yes按钮
        RxView.clicks(find<View>(R.id.new_inner_add_link_button))
                .compose(bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onSubmitClicked(it)
                }
        //清除
        RxView.clicks(find<View>(R.id.new_inner_add_link_remove_button))
                .compose(bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onClearClicked(it)
                }
    }

}
