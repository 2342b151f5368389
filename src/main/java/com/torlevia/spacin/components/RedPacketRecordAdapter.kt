/*
 * Shows the claim records of one red packet in a RecyclerView, with a body row per record plus a
 * trailing footer row. Records come in through setRecords and are held by a
 * RedPacketRecordManager, which supplies the count and the item at each position. Body rows are
 * built in code with Anko. RedPacketRecordViewHolder finds their views again through shared view
 * ids, and onBindViewHolder fills them from the record and the packet's status.
 */
package com.torlevia.spacin.components

import android.text.TextUtils
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketRecordData
import com.torlevia.spacin.util.formatPercent
import com.torlevia.spacin.util.formatDateMinute
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * 红包记录adapter
 * 包含红包列表
 * 和分页加载模块
 */
class RedPacketRecordAdapter(
    private val context: Context,
    private val redPacket: RedPacketData,
    private val showRefund: Boolean
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Created in init with this adapter; read for both the item count and each bound record.
     */
    private val records: RedPacketRecordManager
    /**
     * Holds the most recent footer holder; each footer creation replaces it.
     */
    private var footerViewHolder: FooterViewHolder? = null

    init {
        // Stable ids require getItemId to return the same id for the same item; here that id is
        // the record's hashCode, so records with equal hashCodes share an id.
        setHasStableIds(true)
        records = RedPacketRecordManager(this)
    }

    fun setRecords(data: Collection<RedPacketRecordData>) {
        // Delegates to the manager's addRecords.
        records.addRecords(data)
    }

    /**
     * FooterSlots.ONE slots after the records belong to the footer, so with no records the count
     * is FooterSlots.ONE and the footer still shows.
     */
    override fun getItemCount(): Int = records.getCount() + FooterSlots.ONE

    /**
     * Positions before the footer take the record's hashCode widened to Long; the footer gets
     * FooterSlots.ONE as its fixed id.
     */
    override fun getItemId(position: Int): Long =
        if (position < itemCount - FooterSlots.ONE) records.getRecord(position).hashCode()
            .toLong() else FooterSlots.ONE.toLong()

    /**
     * Only the last position is the footer: with itemCount 4, positions 0 to 2 are bodies and
     * position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == itemCount - 1) TYPE_FOOTER else TYPE_BODY

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Footer holders are not rebound here; their state is set once, when they are created.
        if (holder is RedPacketRecordViewHolder) {
            val item = records.getRecord(position)
            holder.avatar?.loadAvatarImage(item.avatar)
            holder.username?.text = item.userName
            holder.date?.text = item.createAt.formatDateMinute()
            // The amount is formatPercent of transAmount, followed by the localized unit string.
            holder.amount?.text =
                String.format("%s%s", formatPercent(item.transAmount), context.getString(R.string.red_packet_unit))
            // The refund mark needs all three conditions: the record's status is not 2, the
            // packet's status is 2, and the adapter was built with showRefund. A null packet
            // status never matches.
            if (item.status != 2 && redPacket.status?.toInt() == 2 && showRefund) {
                holder.refundSign?.visibility = View.VISIBLE
            } else {
                holder.refundSign?.visibility = View.GONE
                // The tag is considered only when no refund mark is shown, and then only if the
                // packet status is 1, robCount is above 1 and the record's tag is nonzero.
                if (redPacket.status?.toInt() == 1 && redPacket.robCount > 1 && item.tag != 0) {
                    //status为1、robCount>1且tag不为0时 显示
                    holder.tag?.visibility = View.VISIBLE
                    // Tag 1 gets the best label with its own color; any other nonzero tag gets the
                    // worst label with another color.
                    if (item.tag == 1) {
                        holder.tag?.text = "\uD83D\uDC51${context.getString(R.string.red_packet_best)}"
                        holder.tag?.setTextColor("#FF7B3D".parseColor())
                    } else {
                        holder.tag?.text = "\uD83D\uDCAA${context.getString(R.string.red_packet_worst)}"
                        holder.tag?.setTextColor("#FFAA00".parseColor())
                    }
                } else {
                    holder.tag?.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        if (viewType == TYPE_BODY) {

            // The row is built with the adapter's context and is 80dp high. It holds a 76dp column
            // with a 48dp avatar inset 16dp from the left and top, then a column of texts above a
            // divider.
            val doChecklistUI = context.linearLayout {
                lparams(width = matchParent, height = dip(80))
                verticalLayout {
                    lparams(width = dip(76), height = matchParent)
                    circleImageView {
                        // RedPacketRecordViewHolder looks up the ids set in this layout; if one
                        // changes, that holder field becomes null and its binding is skipped.
                        id = R.id.red_packet_record_avatar
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(width = dip(48), height = dip(48)) {
                        leftMargin = dip(16)
                        topMargin = dip(16)
                    }
                }
                verticalLayout {
                    linearLayout {
                        verticalLayout {
                            textView {
                                id = R.id.red_packet_record_username
                                textColor = "#333333".parseColor()
                                textSize = 15f
                                ellipsize = TextUtils.TruncateAt.END
                                singleLine = true
                            }.lparams { topMargin = dip(18) }
                            textView {
                                id = R.id.red_packet_record_date
                                textColor = "#AAAAAA".parseColor()
                                textSize = 13f
                                ellipsize = TextUtils.TruncateAt.END
                                singleLine = true
                            }.lparams { topMargin = dip(7) }
                        }.lparams(width = matchParent, height = wrapContent) {
                            // This height replaces the wrapContent given above, and weight 1 lets
                            // this column take whatever width the amount column leaves.
                            height = matchParent
                            weight = 1f
                            rightMargin = dip(15)
                        }
                        verticalLayout {
                            textView {
                                id = R.id.red_packet_record_amount
                                textColor = "#333333".parseColor()
                                textSize = 17f
                            }.lparams { topMargin = dip(19); gravity = Gravity.RIGHT }
                            textView {
                                id = R.id.red_packet_record_tag
                                // The tag and the refund mark start hidden; onBindViewHolder
                                // decides which of them appears.
                                visibility = View.GONE
                                textSize = 14f
                            }.lparams { topMargin = dip(6); gravity = Gravity.RIGHT }
                            cardView {
                                id = R.id.red_packet_record_refund_sign
                                radius = dip(3).toFloat()
                                setCardBackgroundColor("#FFEAEA".parseColor())
                                elevation = 0f
                                visibility = View.GONE
                                textView {
                                    text = context.getString(R.string.transaction_refunded)
                                    textColor = "#E60505".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.TOP
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER
                                    margin = dip(6)
                                }
                            }.lparams { height = dip(20); topMargin = dip(6); gravity = Gravity.RIGHT }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            height = matchParent
                            rightMargin = dip(16)
                        }
                    }.lparams(width = matchParent, height = matchParent) { weight = 1f }

                    // The divider is at least 1px tall, because dip(0.5f) can come out as 0 on
                    // low-density screens and the line would vanish.
                    view {
                        backgroundColor = "#E0E0E0".parseColor()
                    }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                }.lparams(width = matchParent, height = matchParent)
            }

            return RedPacketRecordViewHolder(doChecklistUI)
        }
        // The footer view is built by FooterComponent inside an AnkoContext on the parent, while
        // the holder gets the adapter's context.
        footerViewHolder = FooterViewHolder(FooterComponent().createView(AnkoContext.Companion.run {
            create(parent.context, parent)
        }), context)
        // The footer is set to NO_MORE when it is created, and nothing else in this adapter
        // changes that state.
        footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        return footerViewHolder!!
    }

    companion object {
        private const val TYPE_BODY = 1
        private const val TYPE_FOOTER = 2
    }
}
