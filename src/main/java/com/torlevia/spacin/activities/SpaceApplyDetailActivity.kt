/*
 * Shows a request to join a space, passed in as the serializable applyMessage extra, and lets the
 * user accept or reject it. The request date is put into display form and the space's title and
 * cover are looked up by spaceId before the layout is built. Both buttons send the applyId to
 * SpaceApplyViewModel's handleApply. The outcome returns through getApplyResult and either goes
 * back to the message list or explains with a toast why nothing changed.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.formatTimeOfDay
import com.torlevia.spacin.util.loadInnerImageView
import com.torlevia.spacin.util.showApiError

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * 加入空间申请(系统消息)
 */
class SpaceApplyDetailActivity : RxNormalActivity() {

    private val spaceRepository = SpaceApplyViewModel()

    override fun initViews() {
        StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // The date is parsed as yyyy-MM-dd HH:mm:ss and replaced with formatTimeOfDay's text
        // before the message is handed to SpaceApplyDetailUi; a date in any other shape makes
        // parse throw.
        var applyMessage = intent.getSerializableExtra("applyMessage") as SysMessageData
        applyMessage.date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(applyMessage.date).formatTimeOfDay()
        val space = spaceRepository.getSpaceById(applyMessage.spaceId!!)

        SpaceApplyDetailUi(applyMessage).setContentView(this)
        // When getSpaceById returns null, the title and cover views are left unfilled; the counter
        // below shows content length over 36, so a 10-character request shows 10/36.
        if (space != null) {
            (findViewById<View>(R.id.space_apply_title) as? TextView)?.text = space.title
            (findViewById<View>(R.id.space_apply_cover) as? ImageView)?.loadInnerImageView(space.cover)
        }
        (findViewById<View>(R.id.space_apply_content_count) as? TextView)?.text =
            "${applyMessage.content!!.length}/36"

        setupButtons()
        observeApplyResult()
    }

    @SuppressLint("CheckResult")
    private fun setupButtons() {
        // Only applyId is taken from this freshly read extra, and it must be non-null or the click
        // throws.
        val applyMessage = intent.getSerializableExtra("applyMessage") as SysMessageData
        RxView.clicks(find<View>(R.id.space_apply_accept)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onAcceptClick(applyMessage, it) }

        RxView.clicks(find<View>(R.id.space_apply_reject)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onRejectClick(applyMessage, it) }

        RxView.clicks(find<View>(R.id.space_apply_quit)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onQuitClick)
    }

    private fun onRejectClick(applyMessage: SysMessageData, ignored: Any) {
        spaceRepository.handleApply(applyMessage.applyId!!, false)
    }

    private fun onAcceptClick(applyMessage: SysMessageData, ignored: Any) {
        spaceRepository.handleApply(applyMessage.applyId!!, true)
    }

    private fun onQuitClick(ignored: Any) {
        super.onBackPressed()
    }

    @SuppressLint("CheckResult")
    private fun observeApplyResult() {
        spaceRepository.getApplyResult().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<Int>>())
            .subscribe(this::onApplyResult)
    }

    /**
     * Code 0 means the request was handled; it returns to MessageActivity with CLEAR_TOP,
     * onlyLoadUnread set to false, and the current red-point count.
     */
    private fun onApplyResult(result: FrontResult<Int>) {
        if (result.code == 0) {
            val intent = Intent(this, MessageActivity::class.java)
            intent.putExtra("onlyLoadUnread", false)
            intent.putExtra("unreadCount", spaceRepository.getRedPointCount())
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (result.code == -1) {
            when ((result.data as Number).toInt()) {
                -1 -> {
                    Toast.makeText(this, getString(R.string.join_space_apply_expired), Toast.LENGTH_SHORT).show()
                }
                1 -> {
                    Toast.makeText(this, getString(R.string.join_space_has_joined), Toast.LENGTH_SHORT).show()
                }
                2 -> {
                    Toast.makeText(this, getString(R.string.join_space_has_refused), Toast.LENGTH_SHORT).show()
                }
            }
        } else if (result.code == 3002) {
            // Code 3002 reuses the expired message; every other code goes to the shared
            // showApiError.
            Toast.makeText(this, getString(R.string.join_space_apply_expired), Toast.LENGTH_SHORT).show()
        } else {
            showApiError(result.code, null, null)
        }
    }
}
