/*
 * Shows a list of orders as cards in a RecyclerView, followed by a footer row at the end.
 * onCreateViewHolder builds each card in code and keeps the footer holder it creates, and
 * ViewHolder looks up the card's child views by id. onBindViewHolder fills each card from its
 * Order and then calls bindButtons. bindButtons labels up to four action buttons with texts from
 * OrderDialogHelper and tags each button with its Order. itemClickListener reads that tag and the
 * button text back and hands both to the OnButtonClickListener.
 */
package com.torlevia.spacin.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.OrderDetailActivity
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.components.FooterComponent
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.FooterSlots
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.OrderDialogHelper
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.parseDateTimeMillis
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * isBuyer decides which detail screen is launched, which action labels OrderDialogHelper returns,
 * whether the invoice button is added, and which refund message is shown.
 */
class OrderListAdapter(private val context: Context,
                       private val list: List<Order>,
                       private val isBuyer: Boolean,
                       private val orderHelper: OrderDialogHelper,
                       private val listener: OnButtonClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the most recently created footer holder, so callers can reach the footer. It stays
     * null until the footer row's holder has been created.
     */
    var footerHolder: FooterViewHolder? = null
        private set

    /**
     * Adds FooterSlots.one positions after the orders. Positions from 0 to list.size - 1 map
     * directly to list indexes in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return list.size + FooterSlots.one
    }

    /**
     * Only the last adapter position is given the footer type. With 3 orders and one footer slot,
     * itemCount is 4, so position 3 returns 10086 and positions 0 to 2 return 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            10086
        } else {
            0
        }
    }

    /**
     * Must check for the same footer type value that getItemViewType returns. Any other type gets
     * an order card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 10086) {
            // The footer view is inflated against the parent's context, while order cards below
            // use the adapter's context.
            val holder = FooterViewHolder(FooterComponent().createView(AnkoContext.create(parent.context, parent)), context)
            // Each new footer holder replaces the previous reference, so footerHolder always
            // points at the latest one.
            footerHolder = holder
            holder
        } else {
            // ui is kept in scope because the button backgrounds below load their drawables
            // through ui.ctx.
            val ui = AnkoContext.create(context)
            val itemView = with(ui) {
                cardView {
                    id = R.id.container
                    setCardBackgroundColor(Color.WHITE)
                    radius = dip(8).toFloat()
                    elevation = 0f
                    relativeLayout {
                        padding = dip(12)
                        textView {
                            id = R.id.tv_space_name
                            textSize = 16f
                            textColor = "#333333".parseColor()
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            typeface = Typeface.DEFAULT_BOLD
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            rightMargin = dip(12)
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            // The store name stops to the left of the status text and ends in an
                            // ellipsis, so a long name cannot overlap the status.
                            addRule(RelativeLayout.LEFT_OF, R.id.tv_status)
                        }
                        textView {
                            id = R.id.tv_status
                            textSize = 14f
                            textColor = "#333333".parseColor()
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            // Shares the store name's bottom edge, so both texts sit on one
                            // baseline row.
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_space_name)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                        // A fixed 68dp square holds the cover. CENTER_CROP fills it without
                        // distortion, and the card's radius rounds the corners.
                        cardView {
                            id = R.id.image_container
                            radius = dip(8).toFloat()
                            elevation = 0f
                            imageView {
                                id = R.id.imageView
                                imageResource = R.drawable.space_default_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams(width = dip(68), height = dip(68)) {
                            topMargin = dip(14)
                            addRule(RelativeLayout.BELOW, R.id.tv_space_name)
                        }

                        textView {
                            id = R.id.tv_goods_name
                            textSize = 14f
                            textColor = "#333333".parseColor()
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                            typeface = Typeface.DEFAULT_BOLD
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            addRule(RelativeLayout.RIGHT_OF, R.id.image_container)
                            addRule(RelativeLayout.ALIGN_TOP, R.id.image_container)
                            // The goods title is squeezed between the cover on the left and the
                            // price on the right. rightMargin keeps a gap before the price, and
                            // maxLines cuts the title at two lines.
                            addRule(RelativeLayout.LEFT_OF, R.id.tv_price)
                            topMargin = dip(10)
                            leftMargin = dip(12)
                            rightMargin = dip(25)
                        }
                        textView {
                            id = R.id.tv_param
                            textSize = 12f
                            textColor = "#aaaaaa".parseColor()
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            topMargin = dip(6)
                            addRule(RelativeLayout.BELOW, R.id.tv_goods_name)
                            addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_goods_name)
                            // Spec parameters take exactly the goods title's horizontal span, so
                            // they line up under it.
                            addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_goods_name)
                        }
                        textView {
                            id = R.id.tv_price
                            textSize = 14f
                            textColor = "#333333".parseColor()
                            // onBindViewHolder always replaces this placeholder text with the
                            // order's pay amount.
                            text = "¥1231.43"
                            gravity = Gravity.RIGHT
                            // minWidth keeps the price column at least 60dp wide, so short prices
                            // still claim space against the title.
                            minWidth = dip(60)
                            typeface = Typeface.DEFAULT_BOLD
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            addRule(RelativeLayout.ALIGN_TOP, R.id.tv_goods_name)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                        textView {
                            id = R.id.tv_count
                            textSize = 12f
                            textColor = "#aaaaaa".parseColor()
                            text = ""
                        }.lparams(width = wrapContent,
                                height = wrapContent) {
                            // The quantity text sits under the price at the right edge.
                            addRule(RelativeLayout.BELOW, R.id.tv_price)
                            topMargin = dip(10)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }

                        // Info strip and button row stack below the cover image, spanning the full
                        // card width.
                        verticalLayout {
                            // onBindViewHolder shows or hides this whole info card through
                            // ViewHolder.infoView.
                            cardView {
                                id = R.id.info
                                setCardBackgroundColor("#f6f6f6".parseColor())
                                radius = dip(3).toFloat()
                                elevation = 0f
                                linearLayout {
                                    padding = dip(6)
                                    minimumHeight = dip(24)
                                    gravity = Gravity.CENTER_VERTICAL
                                    imageView {
                                        id = R.id.icon
                                        imageResource = R.drawable.ic_order_car
                                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }.lparams(width = wrapContent,
                                            height = wrapContent) {
                                        width = dip(15)
                                        height = dip(15)
                                        rightMargin = dip(5)
                                    }
                                    textView {
                                        id = R.id.tv_msg
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                        textSize = 12f
                                        textColor = "#aaaaaa".parseColor()
                                    }.lparams(width = wrapContent,
                                            height = wrapContent) {
                                        // Weight 1 lets the message take all free width, so the
                                        // copy label always stays at the right end.
                                        weight = 1f
                                    }
                                    textView {
                                        id = R.id.copy_url
                                        text = context.getString(R.string.copy)
                                        textSize = 12f
                                        textColor = "#FF8B00".parseColor()
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                width = matchParent
                                bottomMargin = dip(12)
                            }
                            linearLayout {
                                // An empty view with weight 1 absorbs the free width and pushes
                                // the four buttons against the right edge.
                                view().lparams(width = wrapContent,
                                        height = wrapContent) {
                                    weight = 1f
                                }
                                // The four buttons tv_button to tv_button4 are added to
                                // ViewHolder.buttons in this order. That order decides which label
                                // each button receives.
                                textView {
                                    id = R.id.tv_button
                                    setPadding(dip(10), dip(6), dip(10), dip(6))
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                    background = ui.ctx.getDrawable(R.drawable.border_button_text_gery)
                                }
                                textView {
                                    id = R.id.tv_button2
                                    setPadding(dip(10), dip(6), dip(10), dip(6))
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                    background = ui.ctx.getDrawable(R.drawable.border_button_text_gery)
                                }.lparams(width = wrapContent,
                                        height = wrapContent) {
                                    leftMargin = dip(8)
                                }
                                textView {
                                    id = R.id.tv_button3
                                    setPadding(dip(10), dip(6), dip(10), dip(6))
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                    background = ui.ctx.getDrawable(R.drawable.border_button_text_gery)
                                }.lparams(width = wrapContent,
                                        height = wrapContent) {
                                    leftMargin = dip(8)
                                }
                                textView {
                                    id = R.id.tv_button4
                                    setPadding(dip(10), dip(6), dip(10), dip(6))
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                    background = ui.ctx.getDrawable(R.drawable.border_button_text_gery)
                                }.lparams(width = wrapContent,
                                        height = wrapContent) {
                                    leftMargin = dip(8)
                                }
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(12)
                            addRule(RelativeLayout.BELOW, R.id.image_container)
                        }
                    }
                }
            }
            ViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The footer's holder is not a ViewHolder, so the footer row is left to its own holder.
        if (viewHolder !is ViewHolder) return
        val order = list[position]
        if (order.invoiceStatus != 0){
            LogUtils.logJson(order)
        }
        // A new listener is set on every bind, so a recycled card always opens the order it now
        // shows. Nothing happens when context is not an Activity, because startForResult needs
        // one.
        viewHolder.container.setOnClickListener {
            if (context is Activity) {
                // Request code 1234 is what the hosting Activity gets back in its result callback.
                OrderDetailActivity.LAUNCHER.startForResult(context, order.id, isBuyer, 1234)
            }
        }
        // A SKU picture takes priority over the goods cover. With no SKU, the goods cover is used,
        // and with neither, an empty URL is passed to the placeholder loader.
        var coverUrl = order.goods?.getCoverUrl() ?: ""
        order.sku?.let {
            coverUrl = it.picture
        }
        viewHolder.cover.loadImageWithPlaceholder(coverUrl, R.drawable.space_default_cover)
        viewHolder.goodsName.text = order.goods?.title
        viewHolder.params.text = order.sku?.paramsString ?: ""
        viewHolder.price.text = "¥" + order.payAmount
        viewHolder.count.text = context.getString(R.string.order_goods_count, order.quantity)
        viewHolder.spaceName.text = order.spaceData?.spaceName
        // Status, info card and copy link are reset here because holders are recycled. Without the
        // reset, a card could keep the message or copy link of a previous order when the branches
        // below do not set them.
        viewHolder.status.text = ""
        viewHolder.infoView.visibility = View.GONE
        viewHolder.copyUrl.visibility = View.INVISIBLE
        // The handler reads order.expressNo at click time and does nothing for a blank number. The
        // link is only made visible in the express branch without tracking details.
        viewHolder.copyUrl.onNoDoubleClick(handler = {
            if (order.expressNo.isNotBlank()) {
                KeyboardUtil.copyToClipboard(context, order.expressNo)
            }
        })
        when (order.status) {
            1 -> {
                viewHolder.status.setTextColor("#FF8B00".parseColor())
                // Unpaid orders show the remaining payment time after the title, separated by two
                // tab characters.
                viewHolder.status.text = context.getString(R.string.order_title_unpaid) + "\t\t" + order.timeLeftToPay
            }
            2 -> {     //已付款
                viewHolder.status.setTextColor("#66C2B9".parseColor())
                viewHolder.status.text = context.getString(R.string.order_title_paid)
                viewHolder.infoView.visibility = View.VISIBLE
                viewHolder.icon.setImageResource(R.drawable.ic_order_package)
                viewHolder.message.text = context.getString(R.string.order_status_msg_paid)
            }
            3 -> {
                viewHolder.status.setTextColor("#66C2B9".parseColor())
                viewHolder.status.text = context.getString(R.string.order_title_shipping)
                viewHolder.infoView.visibility = View.VISIBLE
                viewHolder.icon.setImageResource(R.drawable.ic_order_car)
                // The delivery message depends on deliveryType. Any value other than 1, 2 or 3
                // leaves the message text untouched, even though the info card is shown.
                when (order.deliveryType) {
                    3 -> { //预计送达时间
                        // deliveryTime is passed through unchanged and formatted into the string
                        // resource.
                        viewHolder.message.text = context.getString(R.string.order_status_msg_desirable_after_hour, order.deliveryTime)
                    }
                    2 -> { //X小时送达
                        val now = System.currentTimeMillis()
                        //预计到货时间
                        val deliveryTime = order.deliveryTime.parseDateTimeMillis()
                        // The time left is in whole seconds, which is negative once the expected
                        // delivery time has passed.
                        val secondsLeft = (deliveryTime - now) / 1000L
                        if (secondsLeft > 0) {
                            // Whole hours are rounded down and then one is added. 5,400 s left
                            // gives 5400 / 3600 = 1, so 2 hours are shown. 7,200 s gives 3 hours,
                            // and 1 s gives 1 hour.
                            viewHolder.message.text = context.getString(R.string.order_status_msg_send_after_hour, (secondsLeft / 3600 + 1).toInt())
                        } else {
                            viewHolder.message.text = context.getString(R.string.order_status_msg_desirable_done)
                        }
                    }
                    1 -> {//快递
                        // Without tracking details, the courier company and tracking number are
                        // shown and the copy link becomes visible.
                        if (order.expressDetails.isNullOrEmpty()) {
                            viewHolder.message.text = context.getString(R.string.order_status_msg_send, order.expressCompany, order.expressNo)
                            viewHolder.copyUrl.visibility = View.VISIBLE
                        } else {
                            // Only the first tracking entry is used, and of it only the
                            // newest-listed detail. An empty details list leaves status and text
                            // empty.
                            val company = order.expressDetails!![0].companyName
                            val details = order.expressDetails!![0].details
                            var status = ""
                            // This local context shadows the adapter's Context, so the getString
                            // call below must go through this.context.
                            var context = ""
                            if (details.isNotEmpty()) {
                                status = details[0].status
                                context = details[0].context
                            }
                            viewHolder.message.text = this.context.getString(R.string.order_status_msg_send_manager_status,
                                    status, company, context)
                        }
                    }
                }
            }
            4 -> {
                viewHolder.status.setTextColor("#66C2B9".parseColor())
                viewHolder.status.text = context.getString(R.string.order_deal_done)
            }
            5 -> {
                viewHolder.status.setTextColor("#66C2B9".parseColor())
                viewHolder.status.text = context.getString(R.string.order_deal_closed)
            }
            else -> {
            }
        }
        // A refund state overrides the order status set above. It hides the info card and copy
        // link again before the refund branches decide what to show.
        if (order.refundStatus > 0) {
            viewHolder.infoView.visibility = View.GONE
            viewHolder.copyUrl.visibility = View.INVISIBLE
            when (order.refundStatus) {
                1 -> {
                    viewHolder.status.setTextColor("#F43530".parseColor())
                    viewHolder.status.text = context.getString(R.string.order_deal_refunding)
                    viewHolder.infoView.visibility = View.VISIBLE
                    viewHolder.icon.setImageResource(R.drawable.ic_order_package)
                    // The buyer is told their refund request was sent, while the seller sees a
                    // waiting message.
                    viewHolder.message.text = if (isBuyer) context.getString(R.string.order_status_msg_apply_refund) else context.getString(R.string.order_status_msg_wait_seller)
                }
                2 -> {
                    viewHolder.status.setTextColor("#66C2B9".parseColor())
                    viewHolder.status.text = context.getString(R.string.order_deal_closed)
                }
                else -> {
                }
            }
        }
        // Buttons are bound last, because bindButtons resets their visibility, text and colours on
        // its own.
        bindButtons(order, viewHolder)
    }

    /**
     * Every button is hidden first, so a recycled card shows only the buttons that get a label for
     * this order.
     */
    private fun bindButtons(order: Order, holder: ViewHolder) {
        for (button in holder.buttons) {
            button.visibility = View.GONE
        }
        // Copied into a mutable list so the invoice label can be appended after the helper's
        // labels.
        val strings = orderHelper.buildOrderButtons(isBuyer, order).toMutableList()
        // A null spaceData or invoiceFlag counts as false, so no invoice button is added.
        if (isBuyer && order.spaceData?.invoiceFlag == true) {
            strings.add(context.getString(R.string.order_button_invoice_buyer))
        }
        for (str in strings) {
            // Slot positions come from indexOf, which returns the first match. A repeated label
            // overwrites the button of its first occurrence, and the later slot stays hidden.
            val location = strings.indexOf(str)
            // Only four buttons exist. With five labels, the fifth and any after it are not shown.
            if (location >= holder.buttons.size) break
            val button = holder.buttons[location]
            button.text = str
            button.visibility = View.VISIBLE
            // itemClickListener uses this tag to know which order a tapped button belongs to.
            button.tag = order
            // The comment action is drawn in orange. Every other label resets to grey, because a
            // recycled button may still have the orange style from an earlier bind.
            if (str == context.getString(R.string.order_button_comment)) {
                button.setTextColor("#ff8b00".parseColor())
                button.setBackgroundResource(R.drawable.border_button_text_orange)
            } else {
                button.setTextColor("#555555".parseColor())
                button.setBackgroundResource(R.drawable.border_button_text_gery)
            }
            //未开发票置灰
            button.alpha = if (str == context.getString(R.string.order_button_invoice_buyer) && order.invoiceStatus == 0)
                // The invoice button is dimmed to 0.6 alpha while invoiceStatus is 0. Dimming only
                // changes its look: the button stays clickable and still reports its label.
                0.6f else 1f
        }
    }

    /**
     * One shared listener serves the buttons of every holder. It reports the order and the label
     * that is shown, so the receiver must tell actions apart by their displayed text.
     */
    val itemClickListener = View.OnClickListener { v: View ->
        if (v is TextView) {
            // The tag check skips any TextView that was never given an Order by bindButtons.
            if (v.tag is Order) { //这个是按钮
                val order = v.tag as Order
                val buttonText = v.text.toString()
                listener.onButtonClick(order, buttonText)
            }
        }
    }

    /**
     * It is an inner class so its init block can attach the adapter's itemClickListener.
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup uses !!, so building a holder from a view that lacks any of these ids throws
         * at once.
         */
        val container: View = itemView.findOptional<View>(R.id.container)!!
        val spaceName: TextView = itemView.findOptional<TextView>(R.id.tv_space_name)!!
        val status: TextView = itemView.findOptional<TextView>(R.id.tv_status)!!
        val cover: ImageView = itemView.findOptional<ImageView>(R.id.imageView)!!
        val goodsName: TextView = itemView.findOptional<TextView>(R.id.tv_goods_name)!!
        val params: TextView = itemView.findOptional<TextView>(R.id.tv_param)!!
        val price: TextView = itemView.findOptional<TextView>(R.id.tv_price)!!
        val count: TextView = itemView.findOptional<TextView>(R.id.tv_count)!!
        val infoView: View = itemView.findOptional<View>(R.id.info)!!
        val icon: ImageView = itemView.findOptional<ImageView>(R.id.icon)!!
        val message: TextView = itemView.findOptional<TextView>(R.id.tv_msg)!!
        val copyUrl: TextView = itemView.findOptional<TextView>(R.id.copy_url)!!
        private val button: TextView = itemView.findOptional<TextView>(R.id.tv_button)!!
        private val button2: TextView = itemView.findOptional<TextView>(R.id.tv_button2)!!
        private val button3: TextView = itemView.findOptional<TextView>(R.id.tv_button3)!!
        private val button4: TextView = itemView.findOptional<TextView>(R.id.tv_button4)!!
        /**
         * The order of buttons matches the index used in bindButtons. Label i from the helper goes
         * to buttons[i].
         */
        val buttons = mutableListOf<TextView>()

        init {
            button.setOnClickListener(itemClickListener)
            button2.setOnClickListener(itemClickListener)
            button3.setOnClickListener(itemClickListener)
            button4.setOnClickListener(itemClickListener)
            buttons.add(button)
            buttons.add(button2)
            buttons.add(button3)
            buttons.add(button4)
        }
    }

    /**
     * Gets the Order from the tapped button's tag and the button's current label text.
     */
    interface OnButtonClickListener {
        fun onButtonClick(order: Order, buttonText: String)
    }

    companion object
}
