/*
 * Hosts a single-field text editor that other screens open for a result. It saves the edited
 * string remotely or hands it straight back, depending on the integer "type" extra. initViews
 * records the starting value in the presenter, then builds the layout and binds text-change
 * streams that feed the presenter. The custom Save label in the menu calls submit, which either
 * cancels (text unchanged), runs one of three presenter save calls, or returns the text inside the
 * launching intent. Every Rx subscription goes through bindToLifecycle so it is disposed with the
 * activity.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.tintMenuIcons
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import com.torlevia.spacin.util.onNoDoubleClick

class UpdateStringActivity : RxReturnableActivity() {

    companion object Companion {

        /**
         * 启动Activity的快捷方式
         */
        fun start(activity: Activity, title: String, value: String, requestCode: Int) {
            // Always requests the limited mode; the caller cannot turn the limit off through this
            // shortcut.
            startWithLimit(activity, title, value, true, requestCode)
        }

        /**
         * 表明输入字符的个数是否受限制
         * 有一些字符的长度限制
         */
        fun startWithLimit(
            activity: Activity,
            title: String,
            value: String,
            limit: Boolean,
            requestCode: Int
        ) {
            // No "key" extra is put here, so when launched this way the key-dependent branches in
            // bindCount and the menu see null.
            val intent = Intent(activity, UpdateStringActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("value", value)
            intent.putExtra("limit", limit)
            // Type 1000 makes submit return the text locally under "value" instead of calling any
            // save method.
            intent.putExtra("type", 1000)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Holds the original and current text; submit relies on it to decide whether anything changed
     * and to perform the saves.
     */
    private val presenter = EditNameViewModel()

    /**
     * Overwritten from the "limit" extra in initViews and exposed only through isLimit.
     */
    private var limit = true

    /**
     * Each text change, including the field's current text on subscription, is pushed into the
     * presenter, so getText and isChanged reflect what is on screen.
     */
    @SuppressLint("CheckResult")
    private fun bindTextWatcher() {
        //监听输入框改变
        RxTextView.textChanges(find<TextView>(R.id.update_string)).compose(bindToLifecycle<CharSequence>()).subscribe { value ->
            presenter.setText(value.toString())
        }
    }

    /**
     * The remaining-count label is driven only for the keys "description" and "spaceName"; for
     * other keys the view is left as the layout defines it.
     */
    @SuppressLint("CheckResult")
    private fun bindCount() {
        val key = intent.getStringExtra("key")

        // findOptional below means a layout without the count view skips the update instead of
        // throwing.
        if (key == "description" || key == "spaceName") {
            presenter.getRemainingCount()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Int>())
                .subscribe { count ->
                    findOptional<TextView>(R.id.update_string_count)?.text = count.toString()
                }
        }
    }

    override fun onBackPressed() {
        // Only types 1 and 2 record a "back" analytics event; other types just cancel.
        when (intent.getIntExtra("type", 0)) {
            1 -> {
                val map = mutableMapOf<String, String>()
                map["action "] = "back"
                AnalyticsReporter.logEvent(
                    this,
                    "done_spaceName",
                    map
                )
            }
            2 -> {
                val map = mutableMapOf<String, String>()
                map["action "] = "back"
                AnalyticsReporter.logEvent(
                    this,
                    "confirm_my_profile_spaceDetail",
                    map
                )
            }
        }

        // Backing out always reports RESULT_CANCELED with no data, so callers can tell it apart
        // from the RESULT_FIRST_USER used after a save.
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The menu item's icon is replaced by a text label, so taps reach the label's own click
     * handler and not onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save_string, menu)
        menu.tintMenuIcons(Color.WHITE)

        val item = menu.findItem(R.id.save_string)

        val tv = TextView(this)
        tv.text = getString(R.string.save)
        // Starts with the inactive color; the text stream below switches it to the active color
        // once there is non-blank input.
        tv.textColor = "#FFB9F0EA".parseColor()
        tv.textSize = 15f
        val params = LinearLayout.LayoutParams(dip(48), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(dip(18), 0, 0, 0)
        tv.layoutParams = params

        // The label gets no click handler here; one is installed only by the text stream below.
        item.actionView = tv

        //修改menu状态
        RxTextView.textChanges(find<TextView>(R.id.update_string)).compose(bindToLifecycle<CharSequence>()).subscribe { value ->
            if (value.toString().trim() == "") {

                // Blank input disables Save except where an empty value is allowed: type 0 with
                // key "description", and type 2. In those cases the label keeps whatever color and
                // handler the last non-blank text gave it.
                when (intent.getIntExtra("type", 0)) {
                    0 -> {
                        when (intent.getStringExtra("key")) {
                            "description" -> {
                                //描述可以设置为空
                            }
                            else -> {
                                tv.textColor = "#FFB9F0EA".parseColor()
                                // An empty handler replaces any earlier submit handler, which is
                                // how Save is disabled.
                                tv.onNoDoubleClick { }
                            }
                        }
                    }
                    2 -> {
                        //可以设置为空
                    }
                    else -> {
                        tv.textColor = "#FFB9F0EA".parseColor()
                        tv.onNoDoubleClick { }
                    }
                }
            } else {
                // Any non-blank text, for example "  a ", enables the label and wires it to
                // submit.
                tv.textColor = "#FF66C2B9".parseColor()
                tv.onNoDoubleClick {
                    submit()
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button goes through onBackPressed so it logs the same analytics and
        // cancels the same way.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun initViews() {
        val key = intent.getStringExtra("key") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        var value = intent.getStringExtra("value") ?: ""

        // The "not written" placeholder text is treated as an empty starting value, so the field
        // opens blank.
        if (value == getString(R.string.not_write)) {
            value = ""
        }

        limit = intent.getBooleanExtra("limit", true)

        // The original value is given to the presenter before the text watcher is bound. The
        // watcher emits the current text at once, and isChanged compares later text against this
        // original.
        presenter.setKeyAndOriginal(key, value)

        // The layout must exist before bindTextWatcher and bindCount, because both look up views
        // by id.
        UpdateStringComponent(key, title, value).setContentView(this)
        bindTextWatcher()
        bindCount()
    }

    /**
     * Reports the "limit" extra, which defaults to true when absent.
     */
    fun isLimit(): Boolean = limit

    fun submit() {
        val type = intent.getIntExtra("type", 0)
        val result = presenter.isChanged()

        // Unchanged text closes as a cancel without any network call, just like the back button.
        if (!result) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        when (type) {
            0 -> {
                // The save runs on the io scheduler and its result is handled on the main thread.
                // If the activity is destroyed first, bindToLifecycle drops the result.
                presenter.saveProfile(
                    this
                )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<FrontResult<*>>())
                    .subscribe { r ->
                        when (r.code) {
                            // Code 0 is success and reports RESULT_FIRST_USER so the caller can
                            // reload.
                            0 -> {
                                toast(getString(R.string.save_success))

                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                            // An invalid login clears the stored login state and restarts
                            // LoginActivity in a new, cleared task. This activity is removed by
                            // clearTask rather than by finish.
                            403 -> {
                                //用户未登录
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            1004 -> {
                                // r.msg is passed to getString, so it is used as a string resource
                                // id and not as raw text.
                                toast(getString(r.msg))
                            }
                            9003 -> {
                                //登录过期
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            // Non-compliant content only shows a toast and leaves the editor open
                            // so the text can be changed.
                            87014 -> {
                                //信息不合规
                                toast(getString(R.string.info_illegal))
                            }
                            else -> {
                                //保存失败
                                toast(getString(R.string.save_fail))
                                // Any other failure code still closes with RESULT_FIRST_USER, the
                                // same result code as success.
                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                        }
                    }
            }
            1 -> {
                // A missing "spaceId" extra becomes 0 and is passed on unchanged.
                val spaceId = intent.getLongExtra("spaceId", 0)
                presenter.saveSpaceName(spaceId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<FrontResult<*>>())
                    .subscribe { r ->
                        when (r.code) {
                            // Same code handling as type 0, plus a "save" analytics event on
                            // success under the same event name that onBackPressed uses for type
                            // 1.
                            0 -> {
                                val map = mutableMapOf<String, String>()
                                map["action "] = "save"
                                AnalyticsReporter.logEvent(
                                    this,
                                    "done_spaceName",
                                    map
                                )
                                toast(getString(R.string.save_success))

                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                            403 -> {
                                //用户未登录
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            1004 -> {
                                toast(getString(r.msg))
                            }
                            9003 -> {
                                //登录过期
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            87014 -> {
                                //信息不合规
                                toast(getString(R.string.info_illegal))
                            }
                            else -> {
                                //保存失败
                                toast(getString(R.string.save_fail))
                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                        }
                    }
            }
            2 -> {
                val spaceId = intent.getLongExtra("spaceId", 0)
                val userId = intent.getLongExtra("userId", 0)
                // The alias save needs both spaceId and userId; each falls back to 0 when the
                // extra is absent.
                presenter.saveAlias(spaceId, userId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<FrontResult<*>>())
                    .subscribe { r ->
                        when (r.code) {
                            // Type 2 has no 87014 branch, so a non-compliant result falls into the
                            // generic failure case and closes.
                            0 -> {
                                val map = mutableMapOf<String, String>()
                                map["action "] = "save"
                                AnalyticsReporter.logEvent(
                                    this,
                                    "confirm_my_profile_spaceDetail",
                                    map
                                )
                                toast(getString(R.string.save_success))

                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                            403 -> {
                                //用户未登录
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            1004 -> {
                                toast(getString(r.msg))
                            }
                            9003 -> {
                                //登录过期
                                toast(getString(R.string.error_token_invalid))

                                clearLoginState(this)
                                //跳转页面
                                startActivity(intentFor<LoginActivity>().clearTask().newTask())
                            }
                            else -> {
                                //保存失败
                                toast(getString(R.string.save_fail))
                                setResult(RESULT_FIRST_USER)
                                finish()
                            }
                        }
                    }
            }
            4 -> {
                // Type 4 returns the text under "spaceName" with no network call. The launching
                // intent is reused as result data, so the caller also gets back every extra it
                // sent.
                intent.putExtra("spaceName", presenter.getText())
                setResult(RESULT_FIRST_USER, intent)
                finish()
            }
            1000 -> {
                // Type 1000, the default from startWithLimit, returns the edited text under
                // "value" in the reused intent. Any type not listed here makes submit do nothing,
                // and the editor stays open.
                intent.putExtra("value", presenter.getText())
                setResult(RESULT_FIRST_USER, intent)
                finish()
            }
        }
    }
}
