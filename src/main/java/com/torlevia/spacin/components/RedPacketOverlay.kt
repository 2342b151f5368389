/*
 * Shows a red packet as a card over a full-screen backdrop, and turns server replies about
 * claiming it or checking its status into display states. getView builds the backdrop and must run
 * before showRedPacket or hide, which add cards to it and remove them. updateRedPacket stores the
 * packet in RedPacketModel and asks for its status, and the open button calls claim. The two
 * streams wired in subscribeResults read the stored packet back and report each outcome through
 * the constructor callbacks. Replies that arrive while isRequesting is true are dropped.
 */
package com.torlevia.spacin.components

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Takes the host activity for lifecycle binding and view creation, and a language code that only
 * changes the open button's text size. controlRedPacketShow gets a packet and status, or null,
 * null and false on close. jumpToRedPacketDetail gets a packet id. refreshRedPacketStatus runs
 * just before the detail opens after a rob reply of code 0 with true. refreshInner runs on hide
 * after a card shown with status 4.
 */
class RedPacketOverlay(
        private val activity: RxAppCompatActivity,
        private val language: String,
        private val controlRedPacketShow: (RedPacketData?, Int?, Boolean) -> Unit,
        private val jumpToRedPacketDetail: (Long, Boolean) -> Unit,
        private val refreshRedPacketStatus: () -> Unit,
        private val refreshInner: () -> Unit) {

    /**
     * Full-screen backdrop built by getView. It is lateinit, so hide and showRedPacket throw if
     * they run before getView. Each card is added as a child, and hide removes them all.
     */
    lateinit var mainView: RelativeLayout

    /**
     * Points at the card built by the most recent createRedPacketView call, set through apply
     * while the view is built; showRedPacket animates and reveals it.
     */
    lateinit var redPacketCard: CardView
    /**
     * Set by showRedPacket when status is 4, so the next hide calls refreshInner once. Each show
     * overwrites it, so the status of the last card shown decides.
     */
    private var needsRefreshOnHide = false

    private val repository = RedPacketModel()
    /**
     * Blocks a second robRedPacket call while one is pending. claim sets it, and the rob-result
     * handler clears it after a reply it handles.
     */
    private var claiming = false
    /**
     * Written from outside this class. While it is true, both result handlers return at once, so
     * replies that arrive then are dropped.
     */
    var isRequesting = false
    // The latest pair of result subscriptions; the lifecycle binding may have disposed them.
    private val subscriptions = mutableListOf<Disposable>()

    /**
     * Subscribes to the model's rob-result and status streams on the main thread, bound to the
     * activity lifecycle, and keeps both disposables so isStopped can tell whether they are still
     * alive. Calling it again forgets the earlier pair before adding the new one.
     */
    fun subscribeResults() {
        subscriptions.clear()
        subscriptions += repository.getRobResultObservable().observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle()).subscribe {
                if (isRequesting) {
                    return@subscribe
                }
                // Both handlers read the packet stored by updateRedPacket; if none is stored, the
                // reply is dropped.
                val redPacket = repository.redPacketData ?: return@subscribe
                // Maps the reply code to a status for controlRedPacketShow. For example, code 5002
                // reshows the same packet with status 2, and code 404 reshows it with status 4.
                when (it.code) {
                    0 -> {
                        // On code 0 the Boolean payload decides. True refreshes the status and
                        // then opens the detail for this packet's id; false reshows the packet
                        // with status 1.
                        if (it.data as Boolean) {
                            refreshRedPacketStatus.invoke()
                            jumpToRedPacketDetail.invoke(redPacket.id, true)
                        } else {
                            controlRedPacketShow.invoke(redPacket, 1, true)
                        }
                    }
                    404 -> {
                        controlRedPacketShow.invoke(redPacket, 4, true)
                    }
                    5001 -> {
                        controlRedPacketShow.invoke(redPacket, 1, true)
                    }
                    5002 -> {
                        controlRedPacketShow.invoke(redPacket, 2, true)
                    }
                    else -> {
                        // Any other code, such as 500, goes to showApiError, and this handler
                        // leaves the card as it is.
                        activity.showApiError(it.code, null, null)
                    }
                }
                // Reset after every code that reaches the when, errors included, so the open
                // button can claim again.
                claiming = false
            }
        // Status replies use the same error codes. Only code 0 differs: its payload carries the
        // status number.
        subscriptions += repository.getStatusObservable().observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle()).subscribe {
                if (isRequesting) {
                    return@subscribe
                }
                val redPacket = repository.redPacketData ?: return@subscribe

                when (it.code) {
                    0 -> {
                        // Payload 3 opens the detail instead of showing a card. Any other payload,
                        // e.g. 1, is passed on unchanged as the status to show.
                        if ((it.data as Number).toInt() == 3) {
                            jumpToRedPacketDetail.invoke(redPacket.id, true)
                        } else {
                            controlRedPacketShow.invoke(redPacket, it.data!!, true)
                        }
                    }
                    5002 -> {
                        controlRedPacketShow.invoke(redPacket, 2, true)
                    }
                    5001 -> {
                        controlRedPacketShow.invoke(redPacket, 1, true)
                    }
                    404 -> {
                        controlRedPacketShow.invoke(redPacket, 4, true)
                    }
                    else -> {
                        activity.showApiError(it.code, null, null)
                    }
                }
            }
    }

    /**
     * Builds the empty backdrop that later holds the cards. It starts GONE and stays hidden until
     * showRedPacket, and calling this again replaces mainView with a new, empty layout.
     */
    fun getView(): View {
        mainView = with(AnkoContext.create(activity)) {
            relativeLayout {
                visibility = View.GONE
                backgroundColor = parseColor("#66000000")
                // Tapping the backdrop does not close the overlay; only the close button reports a
                // close, through controlRedPacketShow with false.
                onNoDoubleClick {
                    // swallows taps on the dimmed backdrop
                }

                // Built as wrap-content and then widened, so the backdrop fills its parent in both
                // directions.
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = matchParent
                }
            }
        }
        return mainView
    }

    /**
     * Removes every card, so the next showRedPacket sees a single child and plays the entry
     * animation again.
     */
    fun hide() {
        mainView.visibility = View.GONE
        mainView.removeAllViews()
        // refreshInner runs at most once for each show with status 4, after the views are gone.
        if (needsRefreshOnHide) {
            refreshInner.invoke()
            needsRefreshOnHide = false
        }
    }

    /**
     * Runs the onShow hook first and then subscribes again, replacing the subscriptions that
     * isStopped checks.
     */
    fun refresh() {
        onShow()
        subscribeResults()
    }

    /**
     * True when no result subscription is alive, either none was made yet or the lifecycle binding
     * has disposed them; refresh subscribes again.
     */
    fun isStopped(): Boolean = subscriptions.all { it.isDisposed }

    /**
     * Ends the model's subscriptions to RedPacketService. The owning screen calls this in onDestroy.
     */
    fun clear() {
        repository.clear()
    }

    fun onShow() {

    }

    /**
     * Adds a new card for the packet on top of any already shown. The card is built hidden, so it
     * is animated and then made visible here.
     */
    fun showRedPacket(redPacket: RedPacketData, status: Int) {
        mainView.visibility = View.VISIBLE
        mainView.addView(createRedPacketView(redPacket, status))
        val animation = AnimationUtils.loadAnimation(activity, R.anim.red_packet_show_anim)
        // Only the first card since the last hide is animated. A second card added without a hide
        // makes childCount 2 and appears without the animation.
        if (mainView.childCount == 1) {
            redPacketCard.startAnimation(animation)
        }
        needsRefreshOnHide = status == 4
        redPacketCard.visibility = View.VISIBLE
    }

    /**
     * Stores the packet before asking for its status, because the status handler reads
     * repository.redPacketData and drops the reply if it is null.
     */
    fun updateRedPacket(redPacket: RedPacketData) {
        repository.redPacketData = redPacket
        repository.requestRedPacketStatus(redPacket.id)
    }

    /**
     * Sends at most one rob request at a time. Its result arrives later in the rob-result handler,
     * which clears claiming.
     */
    private fun claim(redPacketId: Long) {
        if (!claiming) {
            claiming = true
            repository.robRedPacket(redPacketId)
        }
    }

    /**
     * Builds one card. With a cover, the cover image fills it and the status text sits over it;
     * without one, the sender's avatar, name and status text are stacked. The status argument only
     * decides whether the round open button appears, and only 0 shows it. The text comes from the
     * packet's own status field, where 1, 2 and 4 pick fixed strings and any other value shows the
     * remark.
     */
    private fun createRedPacketView(redPacket: RedPacketData, status: Int): View {
        return with(AnkoContext.create(activity)) {
            relativeLayout {
                verticalLayout {
                    cardView {
                        setCardBackgroundColor(parseColor("#E63242"))
                        radius = dip(10).toFloat()
                        elevation = 0f

                        // Starts hidden; showRedPacket makes it visible after starting the
                        // animation.
                        visibility = View.GONE

                        relativeLayout {
                            if (redPacket.cover != null) {
                                relativeLayout {
                                    imageView {
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                        loadImageDefault(redPacket.cover)
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }

                                    textView {
                                        // Example: a packet status of 2 shows the expired string,
                                        // and a status of 0 shows the remark.
                                        this.text = when (redPacket.status) {
                                            1 -> context.getString(R.string.red_packet_status_empty)
                                            2 -> context.getString(R.string.red_packet_status_expired)
                                            4 -> context.getString(R.string.red_packet_status_deleted)
                                            else -> redPacket.remark
                                        }
                                        textColor = parseColor("#FFDEB6")
                                        textSize = 18f
                                        typeface = FontHolder.boldTypeface
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                                        topMargin = dip(80)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                    // Leaves the bottom 120dp free for the open button and the
                                    // detail link below the cover.
                                    bottomMargin = dip(120)
                                }
                            } else {
                                verticalLayout {
                                    circleImageView {
                                        loadAvatarImage(redPacket.avatar)
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams {
                                        width = dip(70)
                                        height = dip(70)
                                        gravity = Gravity.CENTER
                                    }

                                    linearLayout {
                                        textView {
                                            this.text = redPacket.userName
                                            textColor = parseColor("#FFDEB6")
                                            textSize = 14f
                                            // The name is kept to one line of at most 120dp and
                                            // ends in an ellipsis, so the suffix text stays beside
                                            // it.
                                            maxWidth = dip(120)
                                            singleLine = true
                                            ellipsize = TextUtils.TruncateAt.END
                                        }

                                        textView {
                                            this.text = context.getString(R.string.red_packet_suffix)
                                            textColor = parseColor("#FFDEB6")
                                            textSize = 14f
                                        }.lparams {
                                            leftMargin = dip(3)
                                        }

                                    }.lparams {
                                        topMargin = dip(6)
                                        gravity = Gravity.CENTER
                                    }

                                    verticalLayout {
                                        textView {
                                            this.text = when (redPacket.status) {
                                                1 -> context.getString(R.string.red_packet_status_empty)
                                                2 -> context.getString(R.string.red_packet_status_expired)
                                                4 -> context.getString(R.string.red_packet_status_deleted)
                                                else -> redPacket.remark
                                            }
                                            textColor = parseColor("#FFDEB6")
                                            textSize = 20f
                                            typeface = FontHolder.boldTypeface
                                            maxLines = 3
                                            ellipsize = TextUtils.TruncateAt.END
                                            gravity = Gravity.CENTER
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            margin = dip(20)
                                        }
                                    }.lparams {
                                        topMargin = dip(30)
                                        width = matchParent
                                        height = dip(90)
                                    }

                                }.lparams {
                                    width = matchParent
                                    topMargin = dip(42)
                                }
                            }

                            // Bottom strip with a background image; it holds the open button only
                            // when status is 0.
                            relativeLayout {
                                imageView {
                                    imageResource = R.drawable.red_packet_background
                                }.lparams(wrapContent, wrapContent) {
                                    width = matchParent
                                    height = dip(60)
                                }

                                if (status == 0) {
                                    cardView {
                                        setCardBackgroundColor(parseColor("#FCD5A5"))
                                        radius = dip(48).toFloat()
                                        elevation = 0f

                                        relativeLayout {
                                            textView {
                                                text = context.getString(R.string.red_packet_open)
                                                textColor = parseColor("#9E3B17")
                                                // English text is drawn smaller, 30sp instead of
                                                // 36sp, inside the 96dp round button.
                                                textSize = if (language == "en") {
                                                    30f
                                                } else {
                                                    36f
                                                }
                                                typeface = FontHolder.boldTypeface
                                            }.lparams {
                                                addRule(RelativeLayout.CENTER_IN_PARENT)
                                            }
                                        }.lparams(wrapContent, wrapContent) {
                                            width = matchParent
                                            height = matchParent
                                        }

                                        // Taps go through claim, which ignores them while a rob
                                        // request is pending.
                                        onNoDoubleClick {
                                            claim(redPacket.id)
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        width = dip(96)
                                        height = dip(96)
                                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    }
                                }
                            }.lparams {
                                bottomMargin = dip(80)
                                width = matchParent
                                height = wrapContent
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            }


                            textView {
                                text = context.getString(R.string.red_packet_view_detail)
                                textColor = parseColor("#FFDEB6")
                                textSize = 13f

                                // Opens the detail for this packet whatever its status.
                                onNoDoubleClick {
                                    jumpToRedPacketDetail.invoke(redPacket.id, true)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                bottomMargin = dip(12)
                            }
                        }.lparams(width = matchParent, height = matchParent)
                    }.apply {
                        // Holds only the newest card. Earlier cards still in mainView can no
                        // longer be reached through this field.
                        redPacketCard = this
                    }.lparams {
                        width = matchParent
                        margin = dip(38)
                        // The card is a fixed 460dp tall, with a 38dp margin on every side.
                        height = dip(460)
                    }

                    relativeLayout {
                        imageView {
                            imageResource = R.drawable.ic_red_packet_close
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            width = dip(34)
                            height = dip(34)
                        }

                        // Reports a close through controlRedPacketShow with no packet, no status
                        // and false. This handler does not hide the views itself.
                        onNoDoubleClick {
                            controlRedPacketShow.invoke(null, null, false)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = dip(42)
                        height = dip(42)

                        gravity = Gravity.CENTER
                        topMargin = dip(26)
                    }
                }.lparams(
                        width = matchParent,
                        height = wrapContent
                ) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

                // The card's root fills mainView, so the column centred in it sits in the middle
                // of the backdrop.
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }
}
