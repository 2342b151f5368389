/*
 * Collects the text of a request to join a space, keeps it in a SpaceJoinViewModel draft, and
 * submits it for the space named by the spaceId extra. Each text change goes into the draft and
 * dims or lights the submit card, while the draft's length stream drives the counter. The join
 * result arrives on joinApplyObservable and, on code 0, opens SpaceApplySuccessActivity. initViews
 * must build the layout before wiring listeners and observers, since both look views up by id.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.util.StatusBarUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * 申请加入空间①
 */
class SpaceApplyActivity : RxControlSoftActivity() {

    private val applyDraft = SpaceJoinViewModel()

    /**
     * Stores the draft and styles the button: whitespace-only text such as "   " gives alpha 0.4,
     * while " hi " gives 1.
     */
    private fun updateSubmitAlpha(sequence: CharSequence) {
        applyDraft.setContent(sequence.toString())
        if (sequence.toString().trim() == "") {
            (findViewById<View>(R.id.space_apply_submit) as? CardView)?.alpha = 0.4f
        } else {
            (findViewById<View>(R.id.space_apply_submit) as? CardView)?.alpha = 1f
        }
    }

    /**
     * The dimmed card still takes clicks, so the trimmed draft is checked again here; a missing
     * spaceId extra falls back to 0.
     */
    private fun onSubmitClick(ignored: Any) {
        applyDraft.getContent().let {
            if (it.trim() != "") {
                val spaceId = intent.getLongExtra("spaceId", 0)
                applyDraft.joinApply(spaceId)
            }
        }
    }

    /**
     * A length of 12 shows as 12/36.
     */
    private fun showContentCount(length: Int) {
        (findViewById<View>(R.id.space_apply_content_count) as? TextView)?.text = "$length/36"
    }

    /**
     * Results move to the main thread because the handlers write to views, and bindToLifecycle
     * ends the subscriptions with the activity.
     */
    @SuppressLint("CheckResult")
    private fun observeData() {
        applyDraft.contentLengthObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Int>()).subscribe(this::showContentCount)
        applyDraft.joinApplyObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<*>>()).subscribe(this::onApplyResult)
    }

    /**
     * throttleFirst passes the first click and drops any others within one second, so a double tap
     * submits once.
     */
    @SuppressLint("CheckResult")
    private fun setupListeners() {
        RxTextView.textChanges(find<TextView>(R.id.space_apply_content)).compose(bindToLifecycle<CharSequence>())
            .subscribe(this::updateSubmitAlpha)
        RxView.clicks(find<View>(R.id.space_apply_quit)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onQuitClick)
        RxView.clicks(find<View>(R.id.space_apply_submit)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onSubmitClick)
    }

    override fun initViews() {
        // SpaceApplySuccessActivity relaunches this screen with isGoBack and CLEAR_TOP, and the
        // relaunched screen then backs out at once.
        if (intent.getBooleanExtra("isGoBack", false)) {
            this.onBackPressed()
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        StatusBarUtil.setDarkMode(this, false)
        window.statusBarColor = "#042930".parseColor()

        SpaceApplyUi().setContentView(this)
        setActivityRootView(findViewById(R.id.space_apply))
        (findViewById<View>(R.id.space_apply_title) as? TextView)?.text = intent.getStringExtra("spaceName")
        setupListeners()
        observeData()
    }

    override fun onKeyboardShown() {
        (findViewById<View>(R.id.space_apply_scrollview) as? ScrollView)?.fullScroll(ScrollView.FOCUS_DOWN)
    }

    override fun onKeyboardHidden() {}

    override fun onDestroy() {
        // Clears the draft held in SpaceJoinViewModel before the activity goes.
        applyDraft.clear()
        super.onDestroy()
    }

    private fun onQuitClick(ignored: Any) {
        super.onBackPressed()
    }

    private fun onApplyResult(result: FrontResult<*>) {
        // 申请成功
        if (result.code == 0) {
            // Only enterType is forwarded; with no applyTime extra, the success screen's confirm
            // button comes back here with isGoBack.
            val enterType = intent.getStringExtra("enterType")
            val intent = Intent(this, SpaceApplySuccessActivity::class.java)
            intent.putExtra("enterType", enterType)
            intent.putExtra("type", "apply")
            startActivity(intent)
        } else {
            showApiError(result.code, null, null)
        }
    }
}
