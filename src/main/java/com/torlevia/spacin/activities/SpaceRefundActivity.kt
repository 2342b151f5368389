/*
 * Shows a refund screen for a space: the user picks one reason from a list the presenter loads, or
 * types their own when the last entry is chosen, then submits the refund. initViews reads the
 * "payment" extra, sets the layout, wires the throttled apply button, subscribes to the
 * presenter's two result streams and only then requests the reasons. selectedIndex and reasons are
 * shared state: rendering reads them to mark the chosen row, and submitRefund reads them to build
 * the reason text. Every selection rebuilds the reason list from scratch through renderReasonList.
 * A successful refund clears the task and opens MainActivity.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PaymentData
import com.torlevia.spacin.services.ReasonData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.find
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SpaceRefundActivity : RxReturnableActivity() {
    /**
     * Set from the device locale in initViews; "en" picks reasonEn and any other value picks
     * reasonCn.
     */
    private var language: String = "en"
    /**
     * -1 means nothing is selected, and submitRefund returns early in that case; if the loaded
     * list is empty, -1 also equals size - 1, so the other-reason box is rendered.
     */
    private var selectedIndex: Int = -1

    private val presenter: RefundPresenter = RefundPresenter()
    private var reasons: List<ReasonData> = ArrayList()

    /**
     * Passed to every row. With 4 reasons, picking index 1 sets the apply card's alpha to 1, while
     * picking index 3 (the last) dims it to 0.4 until the TextWatcher sees non-blank text; alpha
     * is only visual, and submitRefund repeats its own checks.
     */
    private val onReasonSelected: (Int) -> Unit = {
        selectedIndex = it
        if (selectedIndex != reasons.size - 1) {
            (findViewById<View>(R.id.space_refund_apply) as? CardView)?.apply {
                alpha = 1f
            }
        } else {
            (findViewById<View>(R.id.space_refund_apply) as? CardView)?.apply {
                alpha = 0.4f
            }
        }
        renderReasonList(selectedIndex)
    }

    /**
     * Both streams are observed on the main thread so the handlers can touch views, and
     * bindToLifecycle disposes them with the screen; the returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private fun observeResults() {

        this@SpaceRefundActivity.presenter.refundResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
            { t -> handleRefundResult(t) },
        )

        presenter.reasonResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
            {t -> handleReasonsLoaded(t) }
        )
    }

    /**
     * throttleFirst lets only the first tap in each one-second window through, so a quick double
     * tap submits once.
     */
    @SuppressLint("CheckResult")
    private fun bindApplyClick() {
        find<View>(R.id.space_refund_apply).apply {
            RxView.clicks(this)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe ({t -> submitRefund(t) })
        }
    }

    /**
     * The toolbar home arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 处理后退按钮
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters: the content view must exist before find looks up the apply view, and the
     * presenter has its payment data and subscribers in place before loadReasons is called.
     */
    override fun initViews() {
        language = resources.configuration.locale.language
        // The non-null cast throws if the "payment" extra is missing or is not PaymentData.
        val extra:PaymentData = this.intent.getSerializableExtra("payment") as PaymentData
        this.presenter.setPaymentData(extra)
        RefundPageUi(language, extra).setContentView(this)
        this.bindApplyClick()
        this.observeResults()
        this.presenter.loadReasons()
    }

    private fun handleRefundResult(t: FrontResult<*>) {
        // Code 0 is success; any other code goes to showApiError.
        if(t.code != 0) {
            this.showApiError(t.code, null, null)
        }else{
            Toast.makeText(this, getString(R.string.space_pay_msg_refund_success), Toast.LENGTH_SHORT).apply {
                show()
            }
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("fromSpaceDetail", true)
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its root and back does not return to the refund screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleReasonsLoaded(t: FrontResult<*>) {
        if(t.code != 0) {
            this.showApiError(t.code, null, null)
        }else{
            // Replaces the whole list and re-renders it with the current selection. The !! throws
            // if data is null, and the cast is unchecked.
            this.reasons = t.data!! as MutableList<ReasonData>
            this.renderReasonList(this.selectedIndex)
        }
    }

    /**
     * Returns without a request when nothing is selected, or when the last reason is selected and
     * its input is blank after trimming. Otherwise the reason is taken from the chosen entry in
     * the current language, or from the input, and a missing "spaceId" extra falls back to 0.
     */
    private fun submitRefund(@Suppress("UNUSED_PARAMETER") t: Any) {
        val selectToLast = this@SpaceRefundActivity.selectedIndex == reasons.size - 1
        if(this@SpaceRefundActivity.selectedIndex == -1 || (selectToLast && ((findViewById<View>(R.id.space_refund_other_reason) as? EditText)?.text?.toString()?.trim() ?: "") == "")) {
            return
        }
        if(this@SpaceRefundActivity.selectedIndex != this@SpaceRefundActivity.reasons.size - 1){
            if(this.language == "en"){
                this@SpaceRefundActivity.presenter.setReason(this@SpaceRefundActivity.reasons[this@SpaceRefundActivity.selectedIndex].reasonEn)
            }else{
                this@SpaceRefundActivity.presenter.setReason(this@SpaceRefundActivity.reasons[this@SpaceRefundActivity.selectedIndex].reasonCn)
            }
        }else{
            // The typed text is sent as entered, without trimming, even though the blank check
            // above trimmed it.
            this@SpaceRefundActivity.presenter.setReason((findViewById<View>(R.id.space_refund_other_reason) as? EditText)?.text.toString())
        }
        val curSpaceId = this@SpaceRefundActivity.intent.getLongExtra("spaceId", 0)
        presenter.applyRefund(curSpaceId, presenter.refundParams())
        // Shown as soon as the request is issued, before any result arrives.
        Toast.makeText(this, getString(R.string.space_pay_msg_refund_now), Toast.LENGTH_SHORT).apply{
            show()
        }
    }

    /**
     * Builds the list as a fresh view tree: an 11dp top spacer, one radio row per reason, the
     * other-reason card only when the last row is selected, then an 11dp bottom spacer. Because
     * the tree is rebuilt on each selection, choosing the last row again recreates its input
     * empty.
     */
    private fun generateReasonList(reasonList: List<ReasonData>, selectedSpinIndex: Int, onSpinSelected: (Int) -> Unit): View {
        return AnkoContext.create(this).verticalLayout {
            backgroundColor = parseColor("#FFFFFF")
            view {
            }.lparams {
                width = matchParent
                height = dip(11)
            }
            for (index in 0 until reasonList.size) {
                linearLayout{
                    // Each row's lambda captures its own loop index, so tapping it reports that
                    // row's position.
                    onClick {
                        onSpinSelected.invoke(index)
                    }
                    imageView {
                        if(index == selectedSpinIndex){
                            this.imageResource = R.drawable.ic_radio_select
                        }else{
                            this.imageResource = R.drawable.ic_radio_no_select
                        }
                    }.lparams(dip(16), dip(16)) {
                        leftMargin = dip(24)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        if (this@SpaceRefundActivity.language == "en") {
                            text = reasonList[index].reasonEn
                        } else {
                            text = reasonList[index].reasonCn
                        }
                        textColor = parseColor("#555555")
                        this.textSize = 14f
                    }.lparams {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        gravity = Gravity.CENTER
                    }
                }.lparams(matchParent, wrapContent) {
                    height = dip(20)
                    verticalMargin = dip(9)
                }
            }
            // The input with id space_refund_other_reason exists only inside this branch, which is
            // why submitRefund reads it through a nullable cast.
            if(selectedSpinIndex == reasonList.size - 1) {
                cardView {
                    setCardBackgroundColor(parseColor("#F4F5F6"))
                    radius = dip(4).toFloat()
                    elevation = 0f
                    relativeLayout {
                        val otherReasonInput = editText {
                            id = R.id.space_refund_other_reason
                            hint= getString(R.string.space_pay_msg_refund_reason_other_placeholder)
                            hintTextColor = parseColor("#CCCCCC")
                            this.textSize = 14f
                            textColor = parseColor("#555555")
                            this.background = null
                            this.maxLines = 3
                            // Caps input at 80 characters to match the "/80" counter.
                            this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(80))
                        }.lparams {
                            topMargin = dip(8)
                            margin = dip(12)
                            bottomMargin = dip(30)
                        }
                        // A new input is always empty, so the counter starts at "0/80".
                        val count = 0
                        val countView = textView {
                            text = String.format("%s/80", count)
                            textColor= parseColor("#CCCCCC")
                            this.textSize = 14f
                        }.lparams {
                            alignParentRight()
                            alignParentBottom()
                            rightMargin = dip(12)
                            bottomMargin = dip(8)
                        }
                        otherReasonInput.addTextChangedListener(object: TextWatcher{
                            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                                           count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int,
                                                       before: Int, count: Int) {
                                // The counter shows the trimmed length, so "  ab " shows "2/80",
                                // while whitespace-only text shows "0/80" and dims the apply card.
                                if(s.toString().trim() != "" && s.toString().trim().isNotEmpty()){
                                    countView.text = String.format("%s/80", s.toString().trim().count())
                                    (this@SpaceRefundActivity.findViewById<View>(R.id.space_refund_apply) as? CardView)?.alpha = 1f
                                }else{
                                    countView.text = String.format("%s/80", 0)
                                    (this@SpaceRefundActivity.findViewById<View>(R.id.space_refund_apply) as? CardView)?.alpha = 0.4f
                                }
                            }

                            override fun afterTextChanged(s: Editable?) {

                            }
                        })
                    }.lparams {
                        this.width = matchParent
                        this.height = matchParent
                    }

                }.lparams{
                    width = matchParent
                    height = dip(124)
                    rightMargin = dip(24)
                    leftMargin = dip(56)
                }
            }
            view {
                //底线
            }.lparams {
                height = dip(11)
                width = matchParent
            }
        }
    }

    /**
     * Clears the container, then adds a freshly generated list for the given index, so no stale
     * rows remain.
     */
    private fun renderReasonList(seletedIndex: Int) {
        //清空原因列表
        (findViewById<View>(R.id.space_refund_reason_list) as? LinearLayout)?.apply{
            this.removeAllViews()
        }
        //重新生成原因列表
        (findViewById<View>(R.id.space_refund_reason_list) as? LinearLayout)?.addView(generateReasonList(reasons, seletedIndex, onReasonSelected))
    }

    companion object Starter
    {
        // NEW_TASK lets this be started from a non-Activity context; the "payment" and "spaceId"
        // keys match what initViews and submitRefund read.
        fun start(context: Context, paymentData: PaymentData, spaceId: Long)
        {
            val intent = Intent(context, SpaceRefundActivity::class.java)
            intent.putExtra("payment", paymentData)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
