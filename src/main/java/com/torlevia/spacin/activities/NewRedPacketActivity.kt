/*
 * Builds a screen for composing a red packet from a total amount, a packet count, a remark and an
 * optional cover. Text-change streams on the amount and count fields re-run the limit checks,
 * which set the `valid` flag and dim or restore the add button. A click on add acts only while
 * `valid` is true: it builds a RedPacketInfo, hands it to `packetData.notifyRedPacketAdded` and
 * closes the screen. Cover choices arrive on `packetData.coverUpdates` and are stored on
 * `packetData` for the next packet. Every subscription is bound to the activity lifecycle.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class NewRedPacketActivity : RxNormalActivity() {

    /**
     * Gate for the add button, written by the field watchers and by updateAddButtonState; it
     * starts false, so add does nothing until both fields pass the checks.
     */
    private var valid: Boolean = false
    /**
     * Holds the chosen cover name and URL and the stream that reports cover changes; it is cleared
     * in onDestroy.
     */
    private var packetData = RedPacketCoverHolder()

    override fun initViews() {

        // The layout must be set before any of the view lookups below.
        NewRedPacketActivityUI().setContentView(this)

        this.window.statusBarColor = "#D2424F".parseColor()

        com.jaeger.library.StatusBarUtil.setDarkMode(this)

        val isFromNoteBoard = intent.getBooleanExtra("isFromNoteBoard", false)

        if (isFromNoteBoard) {
            red_packet_number?.setText("1")
            red_packet_number?.setSelection(1)
            // The post runs after initViews returns, so the tips are hidden only after the field
            // subscriptions have made their first emissions.
            Handler().postDelayed({
                red_packet_tips?.visibility = View.GONE
            }, 100)
        }

        // Prefills the form from an existing RedPacketInfo, putting the cursor at the end of the
        // amount.
        if(intent.getSerializableExtra("redPacketInfo") != null){
            val currentInfo = intent.getSerializableExtra("redPacketInfo") as RedPacketInfo
            this.red_packet_total_edit?.setText(currentInfo.transAmountStr)
            this.red_packet_total_edit?.setSelection(currentInfo.transAmountStr.length)
            this.red_packet_total?.text = currentInfo.transAmountStr
            red_packet_number?.setText(currentInfo.size.toString())
            red_packet_description?.setText(currentInfo.remark)
        }
        // Registration comes after the prefill, and RxBinding's textChanges emits the current text
        // on subscribe, so prefilled values are validated at once.
        registerUserInteraction()
        observeCoverUpdates()
    }

    override fun onDestroy() {
        packetData.clear()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    private fun observeCoverUpdates() {

        // Results are moved to the main thread because the handler touches views.
        packetData.coverUpdates.observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                // The first value is the cover name, later put into the RedPacketInfo; the second
                // is the URL, later handed to the cover screen.
                packetData.coverName = it.first
                packetData.coverUrl = it.second

                // The stored name is turned into a full image URL before the image is loaded.
                val url = OssImageManager.toFullUrl(it.first)
                red_packet_cover_customize?.visibility = View.VISIBLE
                red_packet_cover_customize_image?.loadImageDefault(url)

                val coverText = getString(R.string.red_packet_cover_used)
                Toast.makeText(this, coverText, Toast.LENGTH_SHORT).show()
            }
    }

    @SuppressLint("CheckResult")
    private fun registerUserInteraction() {
        find<View>(R.id.red_packet_add_button).let {
            // throttleFirst drops extra taps within one second, so a quick double tap yields one
            // packet.
            RxView.clicks(it)
                .compose(this.bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (valid) {
                        // The amount comes from the formatted display, not the edit field, so it
                        // always has two decimals, for example "5.00".
                        val tmpAmount = red_packet_total?.text.toString()
                        val tmpNumber = red_packet_number?.text.toString().toInt()
                        var tmpRemark = red_packet_description?.text.toString()

                        // A blank or whitespace-only remark is replaced by the placeholder text.
                        if (tmpRemark.trim().toString() == "") {
                            tmpRemark = getString(R.string.red_packet_description_placeholder)
                        }

                        val newPacket = com.torlevia.spacin.services.RedPacketInfo(
                            tmpRemark,
                            tmpAmount,
                            tmpNumber,
                            packetData.coverName
                        )
                        packetData.notifyRedPacketAdded(newPacket)
                        // The screen closes right after the packet is passed on.
                        onBackPressed()
                    }

                }
        }

        find<View>(R.id.red_packet_cover).let {
            RxView.clicks(it)
                .compose(this.bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val intent = Intent(this, RedPacketCoverActivity::class.java)
                    // Passes the current cover URL so the cover screen can start from it.
                    intent.putExtra("redPacketCoverPath", packetData.coverUrl)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.startActivity(intent)
                }
        }

        find<View>(R.id.red_packet_close).let {
            RxView.clicks(it)
                .compose(this.bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onBackPressed()
                }
        }

        find<View>(R.id.red_packet_rules).let {
            RxView.clicks(it)
                .compose(this.bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val intent = Intent(this, ProtocolActivity::class.java)
                    intent.putExtra("protocolType", "RED_PACKET_RULE")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.startActivity(intent)
                }
        }

        find<TextView>(R.id.red_packet_total_edit).let {
            RxTextView.textChanges(it)
                .compose(this.bindToLifecycle())
                .subscribe {

                    var tmpEdit = it.toString().trim()

                    // A lone "." becomes "0." with the cursor after it.
                    if (tmpEdit == ".") {
                        this.red_packet_total_edit?.setText("0.")
                        this.red_packet_total_edit?.setSelection(2)
                        tmpEdit = "0."
                    }

                    // Keep at most two decimal places in the input field
                    if (tmpEdit.contains(".")) {
                        // Example: "1.234" is cut to "1.23". The setText fires this watcher again
                        // with the shorter text, while this pass goes on with "1.234" and trims it
                        // again in the `when` below.
                        if (tmpEdit.split(".")[1].length > 2) {
                            val truncated =
                                tmpEdit.split(".")[0] + "." + tmpEdit.split(".")[1].substring(0, 2)
                            this.red_packet_total_edit?.setText(truncated)
                            this.red_packet_total_edit?.setSelection(truncated.length)
                        }
                    }

                    // An empty field or "0." shows 0.00 and blocks the add button.
                    if (tmpEdit == "" || tmpEdit == "0.") {

                        this.red_packet_total?.text = "0.00"
                        valid = false
                        red_packet_add_button?.alpha = 0.4f

                    } else {

                        val curTotal = tmpEdit.toFloat()

                        // This marks the form invalid but still formats the display;
                        // updateAddButtonState runs the same cap check again.
                        if (curTotal > 20000) {
                            valid = false
                            red_packet_tips?.visibility = View.VISIBLE
                            red_packet_tips_text?.text =
                                this.getString(R.string.red_packet_total_amount_max_tips)
                            red_packet_add_button?.alpha = 0.4f
                        }

                        // Pads to two decimals: "5" gives "5.00", "5." gives "5.00", "5.5" gives
                        // "5.50".
                        tmpEdit = when {
                            !tmpEdit.contains(".") -> "$tmpEdit.00"
                            tmpEdit.split(".")[1].isEmpty() -> "${tmpEdit}00"
                            tmpEdit.split(".")[1].length == 1 -> "${tmpEdit}0"
                            tmpEdit.split(".")[1].length > 2 -> tmpEdit.split(".")[0] + "." + tmpEdit.split(
                                "."
                            )[1].substring(0, 2)
                            else -> tmpEdit
                        }

                        this.red_packet_total?.text = tmpEdit

                        // The limits are re-checked only when the count is positive, because
                        // otherwise the count watcher has already blocked the button.
                        if (red_packet_number?.text.toString() != "" && red_packet_number?.text.toString().toInt() > 0) {
                            updateAddButtonState()
                        }

                    }
                }
        }

        find<TextView>(R.id.red_packet_number).let {
            RxTextView.textChanges(it)
                .compose(this.bindToLifecycle())
                .subscribe {
                    val tmpEdit = it.toString().trim()
                    // Any count that is not positive keeps the form invalid. An empty count is
                    // handled here before toInt is called.
                    if (tmpEdit != "" && tmpEdit.toInt() > 0) {
                        updateAddButtonState()
                    } else {
                        valid = false
                        red_packet_add_button?.alpha = 0.4f
                    }
                }
        }

    }

    /**
     * Reads the formatted total and the count and checks the rules in order: total at most 20000,
     * then per-packet share at least 0.01, then at most 400. Example: 1.00 over 200 packets gives
     * 0.005, which shows the minimum tip. 1000 over 2 gives 500, which shows the maximum tip. "0"
     * becomes 0.00 and fails the minimum.
     */
    private fun updateAddButtonState() {

        val totalMoney = red_packet_total?.text.toString().toFloat()
        val totalPeople = red_packet_number?.text.toString().toInt()

        when {

            totalMoney > 20000 -> {

                valid = false
                red_packet_tips?.visibility = View.VISIBLE
                red_packet_tips_text?.text = this.getString(R.string.red_packet_total_amount_max_tips)
                red_packet_add_button?.alpha = 0.4f
            }

            totalMoney / totalPeople < 0.01f -> {

                valid = false
                red_packet_tips?.visibility = View.VISIBLE
                red_packet_tips_text?.text =
                    this.getString(R.string.red_packet_min_tips)
                red_packet_add_button?.alpha = 0.4f
            }

            totalMoney / totalPeople > 400 -> {

                valid = false
                red_packet_tips?.visibility = View.VISIBLE
                red_packet_tips_text?.text = this.getString(R.string.red_packet_max_tips)
                red_packet_add_button?.alpha = 0.4f
            }

            else -> {

                // This is the one place where `valid` becomes true and the tips are hidden.
                valid = true
                red_packet_tips?.visibility = View.GONE
                red_packet_add_button?.alpha = 1f
            }

        }
    }
}
