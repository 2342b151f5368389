/*
 * Confirms that a join request was sent (type "apply") or that a request was approved (any other
 * type). When an applyTime extra is present, it also shows a live countdown to three days after
 * that time. The type and applyTime extras decide both what is shown and where the confirm button
 * and toolbar home button lead. A fresh apply without applyTime returns to SpaceApplyActivity with
 * isGoBack, and every other case simply goes back. The timer is kept in a field so that onDestroy
 * can cancel it.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.util.formatCountdown

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * 申请/同意加入空间
 */
class SpaceApplySuccessActivity : RxReturnableActivity() {

    /**
     * Set only when applyTime is present; cancelled and cleared in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    @SuppressLint("CheckResult")
    private fun setupSureButton() {
        RxView.clicks(find<View>(R.id.space_apply_success_sure)).compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onSureClick)
    }

    /**
     * Holds the same branches as the home-button handling in onOptionsItemSelected.
     */
    private fun onSureClick(ignored: Any) {
        if (intent.getStringExtra("type") == "apply") {
            if (intent.getStringExtra("applyTime") != null) {
                super.onBackPressed()
            } else {
                // CLEAR_TOP closes this screen and anything else above SpaceApplyActivity, and
                // isGoBack makes that screen back out too, so a fresh apply leaves both screens.
                val intent = Intent(this, SpaceApplyActivity::class.java)
                intent.putExtra("isGoBack", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun initViews() {
        SpaceApplyResultUi().setContentView(this)

        // Any type other than apply is treated as an approval, which also shows the space name in
        // quotes, the message time and a back label.
        if (intent.getStringExtra("type") == "apply") {
            (findViewById<View>(R.id.space_apply_success_image) as? ImageView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.space_apply_approved_success_image) as? ImageView)?.visibility = View.GONE
        } else {
            (findViewById<View>(R.id.space_apply_success_image) as? ImageView)?.visibility = View.GONE
            (findViewById<View>(R.id.space_apply_approved_success_image) as? ImageView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.space_apply_success_tip) as? TextView)?.text =
                getString(R.string.space_apply_approved_success) +
                    "“" + intent.getStringExtra("spaceName") + "”"
            (findViewById<View>(R.id.space_apply_success_time) as? TextView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.space_apply_success_time) as? TextView)?.text = intent.getStringExtra("messageTime")
            (findViewById<View>(R.id.space_apply_success_sure_text) as? TextView)?.text = getString(R.string.back)
        }

        // Runs after the type branch, so the already-applied tip replaces any tip text set above.
        if (intent.getStringExtra("applyTime") != null) {
            // 已经提交过申请
            (findViewById<View>(R.id.space_apply_success_tip) as? TextView)?.text =
                getString(R.string.space_apply_success_already)
            (findViewById<View>(R.id.space_apply_success_sure_text) as? TextView)?.text = getString(R.string.back)
            (findViewById<View>(R.id.space_apply_success_time) as? TextView)?.visibility = View.VISIBLE
            val applyTimeStr = intent.getStringExtra("applyTime")
            val applyTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(applyTimeStr)
            val calendar = Calendar.getInstance()
            calendar.time = applyTime
            // The request window ends three days after applyTime; for a request made one day ago,
            // the timer runs about two more days and ticks each second.
            calendar.add(Calendar.DAY_OF_MONTH, 3)
            val endTime = calendar.time
            // A deadline already past gives a non-positive duration, and CountDownTimer then calls
            // onFinish at once, which hides the time view.
            countDownTimer = object : CountDownTimer(endTime.time - Date().time, 1000) {
                override fun onFinish() {
                    (findViewById<View>(R.id.space_apply_success_time) as? TextView)?.visibility = View.GONE
                }

                // The text is rebuilt from endTime and the current clock rather than from
                // millisUntilFinished, so formatCountdown receives two epoch-millisecond values.
                override fun onTick(millisUntilFinished: Long) {
                    (findViewById<View>(R.id.space_apply_success_time) as? TextView)?.let {
                        it.text = String.format(
                            getString(R.string.space_apply_time_tips),
                            formatCountdown(endTime.time, Date().time)
                        )
                    }
                }

            }.start()
        }
        setupSureButton()
        isWindowTranslucent()
    }

    @SuppressLint("CheckResult")
    private fun isWindowTranslucent() {

    }

    override fun onDestroy() {
        // Stops further ticks from reaching views once the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button follows the same routing as the confirm button and reports the
        // event as handled.
        if (item.itemId == android.R.id.home) {
            if (intent.getStringExtra("type") == "apply") {
                if (intent.getStringExtra("applyTime") != null) {
                    super.onBackPressed()
                } else {
                    val intent = Intent(this, SpaceApplyActivity::class.java)
                    intent.putExtra("isGoBack", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            } else {
                super.onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
