/*
 * Shows the detail screen for one red packet, whose id comes from the redPacketId intent extra:
 * the sender, remark and cover, how many shares were grabbed, the record list and the viewer's own
 * share. initViews builds the layout, wires the click handlers, subscribes to the view model's
 * result streams and only then requests the detail. Every detail result redraws the screen through
 * one large subscriber in bindDataModel. When the viewer's share still needs an Alipay binding, a
 * chain runs from startAuthSign through authSignObservable, authenticate and payResultHandler to
 * bindAlipayUid, and its success reloads the detail. State kept across results includes the view
 * model's flags and ids and the one countdown timer, which is replaced on each status 1 result and
 * cancelled in onDestroy.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.RedPacketRecordAdapter
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketRecordData
import com.torlevia.spacin.services.RedPacketSummary
import com.torlevia.spacin.util.KeyValueCache
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.formatPercent
import com.torlevia.spacin.util.formatElapsedTime
import com.torlevia.spacin.util.formatCountdown
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor

/**
 * Renders one red packet's detail from the view model's results. The layout comes from
 * RedPacketUI, and each view is looked up by id at the moment it is updated rather than held in a
 * field, apart from the record list.
 */
class RedPacketActivity : RxNormalActivity() {

    /**
     * Holds the request methods, the result streams, and the flags and ids (isOpened, userId,
     * alipayUid, authCode) that the subscribers below read and write.
     */
    private val viewModel = RedPacketViewModel()


    /**
     * Looked up in initViews after the first request is sent; setupRecordList dereferences it with
     * !!, so the record list view must exist in the layout.
     */
    private var recordListView: RecyclerView? = null
    /**
     * Language code of the current locale, read in initViews and passed to formatElapsedTime when
     * the tip for a fully grabbed packet is built.
     */
    private var language = "en"
    /**
     * The single countdown toward the binding deadline, kept so that a newer detail result or
     * onDestroy can cancel it before another one starts.
     */
    private var bindCountdownTimer: CountDownTimer? = null

    override fun initViews() {
        // Makes the status bar translucent, and the layout flags below let content draw underneath
        // it, while the translucent navigation flag is cleared.
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        language = resources.configuration.locale.language
        // The content view must be set before the click listeners are bound, because
        // bindClickListeners uses find, which throws when a view id is absent.
        RedPacketUI().setContentView(this)
        bindClickListeners()
        // Subscriptions are made before the detail request, so the subscriber is already in place
        // when the result is emitted.
        bindDataModel()
        // A missing extra yields id 0, and that id is still sent as a request.
        val redPacketId = intent.getLongExtra("redPacketId", 0)
        viewModel.requestRedPacketDetail(redPacketId)
        recordListView = findOptional<RecyclerView>(R.id.red_packet_record_list)
    }

    @SuppressLint("CheckResult")
    private fun bindDataModel() {
        val activity = this@RedPacketActivity
        // Handles each detail result on the main thread. Code 0 redraws from the response, 403
        // falls back to the data carried in the sourceInner extra, and any other code goes to
        // showApiError.
        viewModel.redPacketDetailObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    // When the sender is the current user, the packet counts as opened. This must
                    // happen before setupRecordList and before the extra tips below, since both
                    // read isOpened.
                    val userId = it.data!!.redPacket.userId
                    val myId = viewModel.userId
                    if (myId != null) {
                        if (userId == myId) {
                            viewModel.isOpened = true
                        }
                    }
                    setupRecordList(it.data!!.recordList, it.data!!.redPacket!!)
                    // The sender name, the remark (shown on both cover variants) and the avatar
                    // all come from the response's redPacket.
                    activity.findOptional<TextView>(R.id.red_packet_from_username)?.let { textView ->
                        textView.text = it.data!!.redPacket.userName
                    }
                    activity.findOptional<TextView>(R.id.red_packet_remark)?.let { textView ->
                        textView.text = it.data!!.redPacket.remark
                    }
                    activity.findOptional<TextView>(R.id.red_packet_customize_cover_remark)
                        ?.let { textView ->
                            textView.text = it.data!!.redPacket.remark
                        }
                    activity.findOptional<ImageView>(R.id.red_packet_from_avatar)?.let { avatar ->
                        avatar.loadAvatarImage(it.data!!.redPacket.avatar)
                    }
                    // A custom cover hides the default cover layout and shows the custom one. With
                    // no cover nothing is changed, so the layout's own default visibility stands.
                    if (it.data!!.redPacket.cover != null) {
                        activity.findOptional<RelativeLayout>(R.id.red_packet_default_cover_layout)
                            ?.let { layout ->
                                layout.visibility = View.GONE
                            }
                        activity.findOptional<RelativeLayout>(R.id.red_packet_customize_cover_layout)
                            ?.let { layout ->
                                layout.visibility = View.VISIBLE
                            }
                        activity.findOptional<ImageView>(R.id.red_packet_customize_cover_image)
                            ?.let { coverImage ->
                                coverImage.loadImageDefault(it.data!!.redPacket.cover)
                            }
                    }
                    // Main tip text is chosen by state. Status 1, or every share grabbed (robCount
                    // equal to size), shows the counts plus the time from creation to the first
                    // record's createAt. Status 2 shows the expired text, and anything else the
                    // plain count text. Example: size 10 and robCount 10 take the first branch
                    // with "10" and "10" even if status is 0.
                    if (it.data!!.redPacket.status == 1 || it.data!!.redPacket.robCount == it.data!!.redPacket.size) {
                        val createAt = it.data!!.redPacket.createAt
                        val robLastCreateAt = it.data!!.recordList.first().createAt
                        activity.findOptional<TextView>(R.id.red_packet_rob_detail_tips)?.let { textView ->
                            textView.text = String.format(
                                getString(R.string.red_packet_robbed_details),
                                it.data!!.redPacket.robCount.toString(),
                                it.data!!.redPacket.size.toString(),
                                formatElapsedTime(createAt, robLastCreateAt, language)
                            )
                        }
                    } else if (it.data!!.redPacket.status == 2) {
                        activity.findOptional<TextView>(R.id.red_packet_rob_detail_tips)?.let { textView ->
                            textView.text = String.format(
                                getString(R.string.red_packet_rob_expired_details),
                                it.data!!.redPacket.robCount.toString(),
                                it.data!!.redPacket.size.toString()
                            )
                        }
                    } else {
                        activity.findOptional<TextView>(R.id.red_packet_rob_detail_tips)?.let { textView ->
                            textView.text = String.format(
                                getString(R.string.red_packet_rob_details),
                                it.data!!.redPacket.robCount.toString(),
                                it.data!!.redPacket.size.toString()
                            )
                        }
                    }
                    // Runs after the status choice, so a deleted packet's text replaces whatever
                    // was just written into the same view.
                    if (it.data!!.redPacket.deleted) {
                        activity.findOptional<TextView>(R.id.red_packet_rob_detail_tips)?.let { textView ->
                            textView.text = String.format(
                                getString(R.string.red_packet_deleted_details),
                                it.data!!.redPacket.robCount.toString(),
                                it.data!!.redPacket.size.toString()
                            )
                        }
                    }

                    // Extra refund tips appear only when isOpened is set. The refunded case is
                    // checked first, then status 2. Within each, the wording depends on which of
                    // unRobCount and unTransferCount are non-zero, and when both are zero the
                    // extra tip is left untouched.
                    if (viewModel.isOpened) {
                        val summary = buildSummary(it.data!!.redPacket, it.data!!.recordList)
                        if (summary.isRefunded) {
                            if (summary.unRobCount > 0 && summary.unTransferCount > 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_refund_both),
                                            summary.unRobCount.toString(),
                                            summary.unTransferCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            } else if (summary.unRobCount == 0 && summary.unTransferCount > 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_refund_not_transfer),
                                            summary.unTransferCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            } else if (summary.unRobCount > 0 && summary.unTransferCount == 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_refund_not_open),
                                            summary.unRobCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            }
                        } else if (it.data!!.redPacket.status == 2) {
                            if (summary.unRobCount > 0 && summary.unTransferCount > 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_expired_both),
                                            summary.unRobCount.toString(),
                                            summary.unTransferCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            } else if (summary.unRobCount == 0 && summary.unTransferCount > 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_expired_not_transfer),
                                            summary.unTransferCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            } else if (summary.unRobCount > 0 && summary.unTransferCount == 0) {
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.visibility = View.VISIBLE
                                    }
                                activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                    ?.let { textView ->
                                        textView.text = String.format(
                                            getString(R.string.red_packet_rob_details_extra_expired_not_open),
                                            summary.unRobCount.toString(),
                                            summary.refundAmount
                                        )
                                    }
                            }
                        }
                        // Checked last, so for a deleted packet that is not in status 2 and has
                        // shares still unclaimed, this text replaces any refund or expiry text set
                        // above.
                        if (it.data!!.redPacket.deleted && it.data!!.redPacket.status != 2 && summary.unRobCount > 0) {
                            activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                ?.let { textView ->
                                    textView.visibility = View.VISIBLE
                                }
                            activity.findOptional<TextView>(R.id.red_packet_rob_detail_extra_tips)
                                ?.let { textView ->
                                    textView.text = String.format(
                                        getString(R.string.red_packet_rob_details_extra_deleted),
                                        summary.unRobCount.toString(),
                                        summary.refundAmount
                                    )
                                }
                        }
                    }

                    // Defaults to true when the extra is absent. False shows an invitation to join
                    // the space instead of the viewer's own share.
                    val isInSameSpace = intent.getBooleanExtra("isInSameSpace", true)
                    if (isInSameSpace) {
                        // A null selfRecord means the viewer holds no share here, so the personal
                        // section is hidden.
                        if (it.data!!.selfRecord != null) {
                            activity.findOptional<LinearLayout>(R.id.red_packet_self_detail)
                                ?.let { layout ->
                                    layout.visibility = View.VISIBLE
                                }
                            activity.findOptional<TextView>(R.id.red_packet_self_amount)
                                ?.let { textView ->
                                    textView.text = formatPercent(it.data!!.selfRecord!!.transAmount)
                                }
                            // Stops any timer left from an earlier result before the status branch
                            // runs. Without this, an old countdown could keep writing into the
                            // views after the status has changed, for example after a successful
                            // binding reloads the detail.
                            bindCountdownTimer?.cancel()
                            // The selfRecord status chooses the personal tips: 1 waits on an
                            // Alipay binding, 2 is received, 3 is refunded and 4 failed, per the
                            // inline notes. Any other value changes neither tips view.
                            when (it.data!!.selfRecord!!.status) {
                                1 -> { //需绑定支付宝
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            val tips = String.format(
                                                "%s<font color='#3F7EEC'>%s</font>",
                                                getString(R.string.transaction_unlink_alipay_tips_front),
                                                getString(R.string.transaction_unlink_alipay_tips_back)
                                            )
                                            // Html.fromHtml turns the font tag into a coloured
                                            // span, and SPANNABLE keeps that span on the displayed
                                            // text.
                                            textView.setText(
                                                Html.fromHtml(tips),
                                                TextView.BufferType.SPANNABLE
                                            )
                                        }
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            textView.onNoDoubleClick {
                                                // Tapping this tip starts the same authorisation
                                                // chain as the bind button.
                                                viewModel.startAuthSign()
                                            }
                                        }
                                    activity.findOptional<RelativeLayout>(R.id.red_packet_bind_layout)
                                        ?.let { layout ->
                                            layout.visibility = View.VISIBLE
                                        }
                                    // Shows the bind panel with the share amount, formatted
                                    // through formatPercent like the amount above it.
                                    activity.findOptional<TextView>(R.id.red_packet_bind_amount)
                                        ?.let { textView ->
                                            textView.text =
                                                formatPercent(it.data!!.selfRecord!!.transAmount)
                                        }
                                    // The deadline is one calendar day after selfRecord.createAt.
                                    // Example: created at 10:00 yesterday and now 09:00 today
                                    // gives a countdownTotal of 3,600,000 ms, so the timer ticks
                                    // roughly 3600 times at 1000 ms each.
                                    val calendar = Calendar.getInstance()
                                    calendar.time = it.data!!.selfRecord!!.createAt
                                    calendar.add(Calendar.DATE, 1)
                                    val currentEndDate = calendar.time
                                    val currentDate = Date()
                                    val countdownTotal = currentEndDate.time - currentDate.time

                                    // Ticks once per second. The timer is cancelled when the next
                                    // result is handled and when the screen is destroyed.
                                    val countdownTimer = object : CountDownTimer(
                                        countdownTotal,
                                        1000
                                    ) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Each tick recomputes the remaining time from the
                                            // fixed deadline and the current clock, instead of
                                            // using millisUntilFinished.
                                            val countdown = formatCountdown(
                                                currentEndDate.time,
                                                Date().time
                                            )

                                            activity.findOptional<TextView>(R.id.red_packet_bind_countdown)
                                                ?.let { textView ->
                                                    val tips = String.format(
                                                        "%s <font color='#F43530'>%s</font>",
                                                        getString(R.string.red_packet_link_countdown_tips),
                                                        countdown
                                                    )
                                                    textView.setText(
                                                        Html.fromHtml(tips),
                                                        TextView.BufferType.SPANNABLE
                                                    )
                                                }

                                            // The same countdown also goes to the bottom tips,
                                            // with the colour on the label here instead of on the
                                            // value.
                                            activity.findOptional<TextView>(R.id.red_packet_self_detail_bottom_tips)
                                                ?.let { textView ->
                                                    val tips = String.format(
                                                        "<font color='#BCAE9E'>%s</font> %s",
                                                        getString(R.string.red_packet_link_countdown_tips),
                                                        countdown
                                                    )
                                                    textView.setText(
                                                        Html.fromHtml(tips),
                                                        TextView.BufferType.SPANNABLE
                                                    )
                                                }
                                        }

                                        // When the timer ends, both views show a zeroed countdown
                                        // rather than the value from the last tick.
                                        override fun onFinish() {
                                            activity.findOptional<TextView>(R.id.red_packet_bind_countdown)
                                                ?.let { textView ->
                                                    val tips = String.format(
                                                        "%s <font color='#F43530'>%s</font>",
                                                        getString(R.string.red_packet_link_countdown_tips),
                                                        "00:00:00"
                                                    )
                                                    textView.setText(
                                                        Html.fromHtml(tips),
                                                        TextView.BufferType.SPANNABLE
                                                    )
                                                }

                                            activity.findOptional<TextView>(R.id.red_packet_self_detail_bottom_tips)
                                                ?.let { textView ->
                                                    val tips = String.format(
                                                        "<font color='#BCAE9E'>%s</font> %s",
                                                        getString(R.string.red_packet_link_countdown_tips),
                                                        "00:00:00"
                                                    )
                                                    textView.setText(
                                                        Html.fromHtml(tips),
                                                        TextView.BufferType.SPANNABLE
                                                    )
                                                }

                                        }
                                    }
                                    // Each handled result with selfRecord status 1 starts a new
                                    // timer in place of the one before.
                                    bindCountdownTimer = countdownTimer
                                    countdownTimer.start()
                                }
                                2 -> { //已领取
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            val tips = String.format(
                                                "%s<font color='#3F7EEC'>%s</font>",
                                                getString(R.string.transaction_transfer_success_tips_front),
                                                getString(R.string.transaction_transfer_success_tips_back)
                                            )
                                            textView.setText(
                                                Html.fromHtml(tips),
                                                TextView.BufferType.SPANNABLE
                                            )
                                        }
                                    // For a received share the bottom tip is hidden, and the top
                                    // tip links to the transaction list.
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_bottom_tips)
                                        ?.let { textView ->
                                            textView.visibility = View.GONE
                                        }
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { tips ->
                                            tips.onNoDoubleClick {
                                                val intent = Intent(
                                                    this@RedPacketActivity,
                                                    TransactionActivity::class.java
                                                )
                                                startActivity(intent)
                                            }
                                        }
                                }
                                3 -> { //已退款
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            textView.visibility = View.GONE
                                        }
                                    // For a refunded share the top tip is hidden and the bottom
                                    // tip shows the refund text.
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_bottom_tips)
                                        ?.let { textView ->
                                            textView.text =
                                                getString(R.string.transaction_refund_tips)
                                        }
                                }
                                // For a failed share the top tip is recoloured and given the
                                // failure text, and the bottom tip shows the record's
                                // transferMessage as it stands.
                                4 -> { //领取失败
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            textView.textColor = parseColor("#F43530")
                                        }
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                                        ?.let { textView ->
                                            textView.text =
                                                getString(R.string.red_packet_transfer_failed)
                                        }
                                    activity.findOptional<TextView>(R.id.red_packet_self_detail_bottom_tips)
                                        ?.let { textView ->
                                            textView.text =
                                                it.data!!.selfRecord!!.transferMessage
                                        }
                                }
                            }
                        } else {
                            activity.findOptional<LinearLayout>(R.id.red_packet_self_detail)
                                ?.let { layout ->
                                    layout.visibility = View.GONE
                                }
                        }
                    } else {
                        // Outside the space, only the invitation is shown: the section is visible
                        // but its amount row is hidden.
                        activity.findOptional<LinearLayout>(R.id.red_packet_self_detail)
                            ?.let { layout ->
                                layout.visibility = View.VISIBLE
                            }
                        activity.findOptional<LinearLayout>(R.id.red_packet_self_amount_layout)
                            ?.let { layout ->
                                layout.visibility = View.GONE
                            }
                        // This branch needs the sourceInner extra, whose space name and ids feed
                        // the tip and the navigation.
                        val inner = intent.getSerializableExtra("sourceInner") as Inner
                        // htmlEncode escapes the space name before it is placed inside HTML, so
                        // characters such as < or & in the name show as text and cannot add
                        // markup.
                        val tips = String.format(
                            getString(R.string.red_packet_join_space),
                            "<font color='#3F7EEC'>【${TextUtils.htmlEncode("${inner.spaceName}")}】</font>"
                        )
                        activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                            ?.let { textView ->
                                textView.setText(Html.fromHtml(tips), TextView.BufferType.SPANNABLE)
                            }
                        activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)
                            ?.let { textView ->
                                textView.onNoDoubleClick {
                                    // The local database lookup decides the destination. A space
                                    // that is not found opens SpaceDetailActivity as not joined,
                                    // and a found one restarts MainActivity to jump into that
                                    // space.
                                    val space = viewModel.loadSpaceDataFromDb(inner.spaceId)
                                    // The inner id is stored in KeyValueCache before either screen
                                    // is started.
                                    KeyValueCache.put("jumpDetailInnerId", inner.id)
                                    if (space == null) {
                                        val intent = Intent(
                                            this@RedPacketActivity,
                                            SpaceDetailActivity::class.java
                                        )
                                        intent.putExtra("isJoined", false)
                                        intent.putExtra("spaceId", inner.spaceId)
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent(
                                            this@RedPacketActivity,
                                            MainActivity::class.java
                                        )
                                        intent.putExtra("isJumpToInner", true)
                                        intent.putExtra("isNewJoin", false)
                                        intent.putExtra("isReadDataFromDb", false)
                                        intent.putExtra("spaceId", inner.spaceId)
                                        // CLEAR_TASK together with NEW_TASK starts MainActivity in
                                        // a fresh task, finishing the current task, this screen
                                        // included.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                    }
                                }
                            }
                    }
                } else if (it.code == 403) {
                    // On 403 the header comes from the sourceInner extra instead of the response,
                    // and that extra's redPacketData must be non-null.
                    val inner = intent.getSerializableExtra("sourceInner") as Inner
                    activity.findOptional<TextView>(R.id.red_packet_from_username)?.let { textView ->
                        textView.text = inner.userName
                    }
                    activity.findOptional<TextView>(R.id.red_packet_remark)?.let { textView ->
                        textView.text = inner.redPacketData!!.remark
                    }
                    activity.findOptional<TextView>(R.id.red_packet_customize_cover_remark)
                        ?.let { textView ->
                            textView.text = inner.redPacketData!!.remark
                        }
                    activity.findOptional<ImageView>(R.id.red_packet_from_avatar)?.let { avatar ->
                        avatar.loadAvatarImage(inner.redPacketData!!.avatar)
                    }
                    // The personal section shows only the join prompt: the amount row and the
                    // red_packet_top_line and red_packet_bottom_line views are hidden.
                    activity.findOptional<LinearLayout>(R.id.red_packet_self_detail)?.let {
                        it.visibility = View.VISIBLE
                    }
                    activity.findOptional<LinearLayout>(R.id.red_packet_self_amount_layout)?.let {
                        it.visibility = View.GONE
                    }
                    activity.findOptional<View>(R.id.red_packet_top_line)?.let {
                        it.visibility = View.GONE
                    }
                    activity.findOptional<View>(R.id.red_packet_bottom_line)?.let {
                        it.visibility = View.GONE
                    }
                    // The space name is escaped in the same way as in the same-space branch.
                    val spaceName = "<font color='#3F7EEC'>【${TextUtils.htmlEncode("${inner.spaceName}")}】</font>"
                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)?.let {
                        it.setText(
                            Html.fromHtml(
                                String.format(getString(R.string.red_packet_join_space_view), spaceName)
                            ),
                            TextView.BufferType.SPANNABLE
                        )
                    }
                    // Unlike the same-space branch, a tap here always opens SpaceDetailActivity as
                    // not joined, with no database check.
                    activity.findOptional<TextView>(R.id.red_packet_self_detail_top_tips)?.let {
                        it.onNoDoubleClick {
                            val intent = Intent(
                                this@RedPacketActivity,
                                SpaceDetailActivity::class.java
                            )
                            intent.putExtra("isJoined", false)
                            intent.putExtra("spaceId", inner.spaceId)
                            startActivity(intent)
                        }
                    }
                } else {
                    activity.showApiError(it.code, null, null)
                }
            }
        // Second step of the binding chain. On success the result's data is read as the Alipay uid
        // string and passed to authenticate, which reports back through payResultHandler.
        viewModel.authSignObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    viewModel.alipayUid = it.data!! as String
                    authenticate(
                        this@RedPacketActivity,
                        viewModel.alipayUid,
                        payResultHandler
                    )
                } else {
                    showApiError(it.code, null, null)
                }
            }

        // Final step of the chain. On success the detail is requested again with the same id, the
        // bind panel is hidden and TransactionActivity is opened.
        viewModel.bindAlipayUidObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    val redPacketId = intent.getLongExtra("redPacketId", 0)
                    viewModel.requestRedPacketDetail(redPacketId)
                    activity.findOptional<RelativeLayout>(R.id.red_packet_bind_layout)?.let {
                        it.visibility = View.GONE
                    }
                    startActivity(Intent(this@RedPacketActivity, TransactionActivity::class.java))
                } else {
                    showApiError(it.code, null, null)
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        val activity = this@RedPacketActivity
        // Each click stream lets only the first click in any one-second window through, so a fast
        // double tap triggers one action. Because find is used, every one of these views must
        // exist.
        RxView.clicks(find<View>(R.id.red_packet_quit))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                activity.onBackPressed()
            }

        RxView.clicks(find<View>(R.id.red_packet_bind_close))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                activity.findOptional<RelativeLayout>(R.id.red_packet_bind_layout)?.let {
                    it.visibility = View.GONE
                }
            }

        // Both rule buttons open ProtocolActivity with protocolType RED_PACKET_RULE.
        RxView.clicks(find<View>(R.id.red_packet_bind_view_rules))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("protocolType", "RED_PACKET_RULE")
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(intent)
            }

        // Starts the binding chain whose results are handled in bindDataModel.
        RxView.clicks(find<View>(R.id.red_packet_bind_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                viewModel.startAuthSign()
            }

        RxView.clicks(find<View>(R.id.red_packet_rules))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("protocolType", "RED_PACKET_RULE")
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(intent)
            }
    }

    /**
     * Builds a new adapter on every detail result and passes isOpened as it stands at that moment,
     * so isOpened must be settled before this runs.
     */
    private fun setupRecordList(
        data: List<RedPacketRecordData>,
        redPacketData: RedPacketData
    ) {
        val adapter = RedPacketRecordAdapter(this, redPacketData, viewModel.isOpened)
        adapter.setRecords(data)
        recordListView!!.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    // 统计未领取个数、未转账个数及未转账金额
    private fun buildSummary(
        redPacketData: RedPacketData,
        records: List<RedPacketRecordData>
    ): RedPacketSummary {
        // unRobCount is the number of shares not yet grabbed. Example: size 10 and robCount 7 give
        // 3.
        val unRobCount = redPacketData.size - redPacketData.robCount
        var transferredAmount = 0
        var unTransferCount = 0
        // Records in status 2 add their transAmount to transferredAmount, and a record in any
        // other status counts as not transferred. Example: records of 100 and 200 in status 2 plus
        // one in status 4 give transferredAmount 300 and unTransferCount 1.
        for (record in records) {
            if (record.status == 2) {
                transferredAmount += record.transAmount
                continue
            }
            unTransferCount++
        }
        // Continuing the example, a transAmount of 1000 gives a refundAmount of 700, which is
        // passed through formatPercent for the tip text.
        val refundAmount = redPacketData.transAmount - transferredAmount
        // isRefunded comes from the packet's own refundAmount field being above zero, not from the
        // amount computed above, and that field must be non-null.
        val isRefunded = redPacketData.refundAmount!! > 0
        return RedPacketSummary(unRobCount, unTransferCount, formatPercent(refundAmount), isRefunded)
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any further ticks from writing into the views of
        // a destroyed screen.
        bindCountdownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Receives the outcome of authenticate on the looper of the thread that constructs the
     * activity. Only messages whose what equals 2 are handled, and their obj is read as a string
     * map and wrapped in AuthResult.
     */
    @SuppressLint("HandlerLeak")
    private val payResultHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == 2) {
                @Suppress("UNCHECKED_CAST")
                val rawResult = msg.obj as Map<String, String>
                val authResult = AuthResult(rawResult, true)
                // Binding goes ahead only when both resultStatus and resultCode match the expected
                // strings; otherwise a failure toast is shown and nothing else changes.
                if (TextUtils.equals(authResult.resultStatus, "9000") &&
                    TextUtils.equals(authResult.resultCode, "200")
                ) {
                    // authCode must be non-null on success. It is stored on the view model and
                    // then sent to bindAlipayUid, whose result arrives on bindAlipayUidObservable.
                    viewModel.authCode = authResult.authCode!!
                    viewModel.bindAlipayUid(viewModel.authCode)
                } else {
                    Toast.makeText(
                        this@RedPacketActivity,
                        getString(R.string.transaction_auth_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
