/*
 * Shows a list of money transactions in a RecyclerView, followed by one footer row whose holder
 * shows either a loading state or a no-more state. Row views are built in code with Anko in
 * onCreateViewHolder. onBindViewHolder fills each row from the TransactionListHolder, choosing the
 * icon, texts, amount sign and a coloured status badge from the transaction's bizType, type,
 * status and refundType. Tapping a row opens RedPacketActivity or InnerDetailNewActivity. An
 * incoming row with status 1 runs a per-holder CountDownTimer; the timer is cancelled at rebind
 * and in onViewRecycled, so only the current row's timer writes to a holder.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.services.TransactionData
import com.torlevia.spacin.util.*
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The context is used to inflate rows, read strings and start activities from click handlers, so
 * it must outlive the adapter's use.
 */
class TransactionAdapter(private val context: Context, language: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The holder is given this adapter at construction. Counts, per-position lookups and appends
     * all go through it, not through a list kept here.
     */
    private val transactions: TransactionListHolder = TransactionListHolder(this)
    /**
     * Kept so code outside the adapter can switch the footer's state later. It is replaced each
     * time a footer view type is created, and it is null until the first footer is created.
     */
    var footerViewHolder: FooterViewHolder? = null
        private set

    /**
     * Stable ids make RecyclerView key rows by getItemId, so that method must return the same id
     * for the same transaction across data changes.
     */
    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        // The total is the transaction count plus the footer slot count, so an empty transaction
        // list still yields the footer row.
        return transactions.getCount() + FooterSlots.getOne()
    }


    override fun getItemId(position: Int): Long {
        // Positions before the footer use the transaction's hashCode as the id, so equal
        // transactions get the same id. The footer position returns FooterSlots.getOne() as its
        // id.
        return if (position < itemCount - FooterSlots.getOne()) transactions.getTransaction(position).hashCode().toLong() else FooterSlots.getOne().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is type 2, the footer; every other position is type 1.
        // onCreateViewHolder builds a transaction row only when viewType is 1.
        return if (position == itemCount - 1) 2 else 1
    }

    /**
     * Holders are reused, so every view this method may touch is set again on each branch, except
     * where a case leaves a view as the previous bind left it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TransactionViewHolder) {
            val transaction = transactions.getTransaction(position)
            // A recycled holder may still carry a running timer from another transaction.
            // Cancelling it here stops that timer from overwriting this row's status text.
            holder.countDownTimer?.cancel()
            holder.countDownTimer = null
            holder.date?.text = transaction.createAt.formatDateMinute()
            // A bizType of 1 shows the red-packet icon and the space name inside corner brackets.
            // The closing bracket is a separate view (descriptionEnd), so the title text can be
            // ellipsized without losing the bracket.
            if (transaction.bizType == 1) {
                holder.bizTypeTag?.setImageResource(R.drawable.ic_transaction_red_packet)
                holder.descriptionStart?.text = "【%s".format(transaction.spaceName)
                holder.descriptionEnd?.visibility = View.VISIBLE
            } else {
                holder.bizTypeTag?.setImageResource(R.drawable.ic_transaction_admire)
                // An empty article title shows the article-delete tip string in brackets instead.
                // A non-empty title is shown bare, and the closing bracket is hidden.
                if (transaction.articleTitle == "") {
                    holder.descriptionStart?.text = "【%s".format(context.getString(R.string.messages_article_delete_tips))
                    holder.descriptionEnd?.visibility = View.VISIBLE
                } else {
                    holder.descriptionStart?.text = transaction.articleTitle
                    holder.descriptionEnd?.visibility = View.GONE
                }
            }

            // The listener captures this bind's transaction. Rebinding the holder installs a new
            // listener, so a tap always follows the latest bound data.
            holder.item?.onNoDoubleClick { _ ->
                if (transaction.bizType==1){
                    val intent = Intent(context, RedPacketActivity::class.java)
                    intent.putExtra("redPacketId", transaction.redPacketId)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }else{
                    val intent = Intent(context, InnerDetailNewActivity::class.java)
                    // The detail screen is opened on the article itself rather than at its
                    // comments, keyed by both tweetId and spaceId.
                    intent.putExtra("isJumpComment", false)
                    intent.putExtra("isArticle", true)
                    intent.putExtra("innerId", transaction.tweetId)
                    intent.putExtra("spaceId", transaction.spaceId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }

            // A type of 1 is shown as money received: a "come from" label plus the sender's name,
            // and an amount prefixed with "+". Any other type hides that label and prefixes the
            // amount with "-".
            if (transaction.type == 1) {
                holder.comeFromCenter?.text = transaction.userName
                holder.comeFromStart?.text = context.getString(R.string.search_come_from)
                holder.comeFromStart?.visibility = View.VISIBLE
                holder.amount?.text = "+%s%s".format(formatPercent(transaction.transAmount), context.getString(R.string.red_packet_unit))
                when (transaction.status) {
                    1 -> {
                        holder.status?.setTextColor("#E25300".parseColor())
                        holder.statusCardView?.setCardBackgroundColor("#FFECD2".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE
                        // The expiry time is one calendar day after createAt. For example, a
                        // transaction created 20 hours ago gets a 4-hour timer (14,400,000 ms)
                        // that ticks once per second.
                        val calendar = Calendar.getInstance()
                        calendar.time = transaction.createAt
                        calendar.add(Calendar.DATE, 1)
                        val expireDate = calendar.time
                        // If the expiry has already passed, the duration is zero or negative.
                        // Android's CountDownTimer then calls onFinish at start, so the badge
                        // shows 00:00:00 straight away.
                        holder.countDownTimer = object : CountDownTimer(expireDate.time - Date().time, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // The remaining time is recomputed from the clock on each tick
                                // instead of using millisUntilFinished. The text therefore stays
                                // correct even if ticks are delayed.
                                val expiredTime = formatCountdownTime(Date().time, expireDate.time)
                                holder.status?.text = context.getString(R.string.transaction_wait_to_transfer) + " " + expiredTime
                            }

                            override fun onFinish() {
                                holder.status?.text = context.getString(R.string.transaction_wait_to_transfer) + " 00:00:00"
                            }
                        }
                        holder.countDownTimer?.start()
                    }
                    // Status 2 only hides the badge. The status text and colours keep whatever an
                    // earlier bind set, which is harmless while the badge stays hidden.
                    2 -> holder.statusCardView?.visibility = View.GONE
                    3 -> {
                        holder.status?.text = context.getString(R.string.transaction_refunded)
                        holder.status?.setTextColor("#E60505".parseColor())
                        holder.statusCardView?.setCardBackgroundColor("#FFEAEA".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE
                    }
                    4 -> {
                        holder.status?.text = context.getString(R.string.red_packet_transfer_failed)
                        holder.status?.setTextColor("#E60505".parseColor())
                        holder.statusCardView?.setCardBackgroundColor("#FFEAEA".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE

                    }
                }
            } else {
                holder.comeFromStart?.visibility = View.GONE

                if(transaction.bizType==1){
                    holder.comeFromCenter?.text = context.getString(R.string.transaction_send_red_packet)
                }else{
                    holder.comeFromCenter?.text = context.getString(R.string.admire_admire_the_article)
                }
                holder.amount?.text = "-%s%s".format(formatPercent(transaction.transAmount), context.getString(R.string.red_packet_unit))
                // For outgoing rows, refundType decides the badge: 1 hides it, and 2, 3 and 4 show
                // the red badge with the partial-refund, full-refund or deleted text.
                when (transaction.refundType) {
                    1 -> holder.statusCardView?.visibility = View.GONE
                    2 -> {
                        holder.status?.text = context.getString(R.string.transaction_partial_refund)
                        holder.status?.setTextColor("#E60505".parseColor());
                        holder.statusCardView?.setCardBackgroundColor("#FFEAEA".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE
                    }
                    3 -> {
                        holder.status?.text = context.getString(R.string.transaction_full_refund)
                        holder.status?.setTextColor("#E60505".parseColor());
                        holder.statusCardView?.setCardBackgroundColor("#FFEAEA".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE
                    }
                    4 -> {
                        holder.status?.text = context.getString(R.string.deleted)
                        holder.status?.setTextColor("#E60505".parseColor());
                        holder.statusCardView?.setCardBackgroundColor("#FFEAEA".parseColor())
                        holder.statusCardView?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // Each row is 104dp tall. A 70dp left column holds a 44dp icon, and the rest holds the
            // texts, the amount and status column, and a bottom divider.
            val itemView: View = context.linearLayout {
                id = R.id.transaction_list_item
                verticalLayout {
                    imageView {
                        id = R.id.transaction_list_biz_type_tag
                        setImageResource(R.drawable.ic_transaction_red_packet)
                    }.lparams {
                        width = dip(44)
                        height = dip(44)
                        gravity = Gravity.CENTER
                        topMargin = dip(20)
                    }
                }.lparams {
                    width = dip(70)
                    height = matchParent
                }
                verticalLayout {
                    relativeLayout {
                        verticalLayout {
                            linearLayout {
                                textView() {
                                    id = R.id.transaction_list_come_from_start
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 14f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                }
                                textView {
                                    id = R.id.transaction_list_come_from_center
                                    textColor = "#333333".parseColor()
                                    textSize = 14f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                    maxWidth = dip(122)
                                }.lparams {
                                    margin = dip(3)
                                }

                            }.lparams {
                                topMargin = dip(18)
                                width = matchParent
                            }
                            linearLayout {
                                textView {
                                    id = R.id.transaction_list_description_start
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                }.lparams {
                                    weight = 1f
                                }
                                textView {
                                    visibility = View.GONE
                                    id = R.id.transaction_list_description_end
                                    text = "】"
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                }
                            }.lparams {
                                topMargin = dip(4)
                            }
                            textView {
                                id = R.id.transaction_list_date
                                textColor = "#AAAAAA".parseColor()
                                textSize = 13f
                                ellipsize = TextUtils.TruncateAt.END
                                singleLine = true
                            }.lparams {
                                topMargin = dip(8)
                            }
                        }.lparams {
                            // The 90dp right margin keeps the text block clear of the amount and
                            // status column, which is aligned to the parent's right edge in the
                            // same RelativeLayout.
                            rightMargin = dip(90)
                            width = matchParent
                            height = matchParent
                        }
                        //金额和状态
                        verticalLayout {
                            textView {
                                id = R.id.transaction_list_amount
                                textColor = "#333333".parseColor()
                                textSize = 17f;
                            }.lparams {
                                topMargin = dip(32)
                                gravity = Gravity.RIGHT
                            }
                            // The status badge's colours set here are only defaults.
                            // onBindViewHolder sets the text colour and background for every case
                            // that shows the badge.
                            cardView {
                                id = R.id.transaction_list_status_card_view
                                radius = dip(3).toFloat()
                                setCardBackgroundColor("#FF5151".parseColor())
                                textView {
                                    id = R.id.transaction_list_status
                                    textColor = "#660C0A".parseColor()
                                    textSize = 13f
                                    gravity = Gravity.TOP
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    margin = dip(6)
                                }
                                elevation = 0f
                            }.lparams {
                                gravity = Gravity.RIGHT
                                topMargin = dip(12)
                                height = dip(20)
                            }
                        }.lparams {
                            rightMargin = dip(16)
                            height = matchParent
                            width = wrapContent
                            alignParentRight()
                        }

                    }.lparams {
                        width = matchParent
                        height = matchParent
                        // The weight lets this area take all the height left over after the
                        // divider.
                        weight = 1f
                    }
                    view {
                        backgroundColor = "#E0E0E0".parseColor()
                    }.lparams {
                        // On low-density screens dip(0.5f) can round to 0, so maxOf keeps the
                        // divider at least 1 pixel tall.
                        height = maxOf(1, dip(0.5f))
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
        }.apply {
                layoutParams = LinearLayout.LayoutParams(matchParent, dip(104))
            }
            TransactionViewHolder(itemView)
        } else {
            // The footer view is inflated against the parent without attaching it, which
            // RecyclerView requires. Its holder is stored in footerViewHolder for later state
            // changes.
            footerViewHolder = FooterViewHolder(FooterComponent().createView(AnkoContext.create(parent.context, parent, false)), context)
            // With 15 or more transactions the footer starts in the LOADING state, and with fewer
            // it starts in NO_MORE. The choice is made only when the holder is created, not on
            // later binds.
            if (transactions.getCount() >= 15) {
                footerViewHolder!!.showFooterState(FooterViewHolder.LOADING)
            } else {
                footerViewHolder!!.showFooterState(FooterViewHolder.NO_MORE)
            }
            footerViewHolder!!
        }
    }

    /**
     * Cancelling here also covers rows that scroll away and are never bound again. Without it,
     * their timers would keep running and writing to the recycled views.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is TransactionViewHolder) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer!!.cancel()
                holder.countDownTimer = null
            }
        }
    }

    /**
     * The list is handed to the holder's addTransactions. This method makes no notify call itself,
     * so any list refresh has to come from elsewhere, such as the holder that was given this
     * adapter.
     */
    fun setTransactions(list: Collection<TransactionData>) {
        transactions.addTransactions(list)
    }

    companion object
}
