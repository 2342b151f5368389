/*
 * Shows a note-board chat message that carries either an order or a goods item, in one of two
 * mirrored layouts built in code. createView builds the row with Anko: a top spacer, a date label,
 * a "reply" block with the avatar on the left and a name row, and a "send" block with the avatar
 * aligned right. The constructor finds those views by the same ids. bind hides both blocks and
 * then fills at most one of them, chosen by the message type, through onBindContentView. That
 * method sets the avatar, name, cover, title, count and price, and installs a click handler that
 * opens the order or goods detail screen.
 */
package com.torlevia.spacin.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.OrderDetailActivity
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.onNoDoubleClick

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class NoteBoardGoodsOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each view is looked up once, when the holder is built, with a safe cast. A view that is
     * missing or of another type becomes null, and the binding code then skips it through its ?.
     * calls.
     */
    private val date: TextView? = view.findViewById<View>(R.id.note_board_detail_item_date) as? TextView

    /**
     * Views of the left-aligned reply block. Their ids match those assigned in createView.
     */
    private val replyLayout: View? = view.findViewById<View>(R.id.note_board_detail_item_reply)
    private val replyAvatar: CircleImageView? =
        view.findViewById<View>(R.id.note_board_detail_item_reply_avatar) as? CircleImageView
    private val replyUserNameLayout: LinearLayout? =
        view.findViewById<View>(R.id.note_board_detail_item_reply_name) as? LinearLayout
    private val tvReplySpace: TextView? = view.findViewById<View>(R.id.tv_space_name_reply) as? TextView
    private val ivReplyGoodsCover: ImageView? = view.findViewById<View>(R.id.iv_goods_cover_reply) as? ImageView
    private val tvReplyGoodsName: TextView? = view.findViewById<View>(R.id.tv_goods_name_reply) as? TextView
    private val tvReplyGoodsOption: TextView? = view.findViewById<View>(R.id.tv_goods_info_reply) as? TextView
    private val tvReplyGoodsCount: TextView? = view.findViewById<View>(R.id.tv_goods_count_reply) as? TextView
    private val tvReplyGoodsPrice: TextView? = view.findViewById<View>(R.id.tv_goods_price_reply) as? TextView

    /**
     * Views of the right-aligned send block. This side has no name-row field, so no sender name is
     * ever drawn here.
     */
    private val sendLayout: View? = view.findViewById<View>(R.id.note_board_detail_item_send)
    private val sendAvatar: CircleImageView? =
        view.findViewById<View>(R.id.note_board_detail_item_send_avatar) as? CircleImageView
    private val tvSendSpace: TextView? = view.findViewById<View>(R.id.tv_space_name_send) as? TextView
    private val ivSendGoodsCover: ImageView? = view.findViewById<View>(R.id.iv_goods_cover_send) as? ImageView
    private val tvSendGoodsName: TextView? = view.findViewById<View>(R.id.tv_goods_name_send) as? TextView
    private val tvSendGoodsOption: TextView? = view.findViewById<View>(R.id.tv_goods_info_send) as? TextView
    private val tvSendGoodsCount: TextView? = view.findViewById<View>(R.id.tv_goods_count_send) as? TextView
    private val tvSendGoodsPrice: TextView? = view.findViewById<View>(R.id.tv_goods_price_send) as? TextView

    /**
     * timeString is shown as given, and a blank string hides the date row entirely. A message
     * counts as an order message whenever order is non-null, even if goods is also set.
     */
    fun bind(noteBoardData: NoteBoardData,timeString:String){

        val order = noteBoardData.order
        val isOrder = order != null
        date?.text = timeString
        date?.visibility = if (timeString.isBlank()) View.GONE else View.VISIBLE
        // Both blocks are reset to GONE first because holders are recycled. Without this, a row
        // last bound to the other type would show both blocks. A type other than 0 or 1 leaves
        // both hidden.
        replyLayout?.visibility = View.GONE
        sendLayout?.visibility = View.GONE


        // type 1 is shown in the reply layout, type 0 in the send layout
        if (noteBoardData.type == 1) {
            // The reply side passes its name layout, so a sender label is added above the card.
            onBindContentView(noteBoardData, isOrder,replyAvatar,replyLayout,replyUserNameLayout,tvReplySpace,ivReplyGoodsCover,
                tvReplyGoodsName,tvReplyGoodsOption,tvReplyGoodsCount,tvReplyGoodsPrice)
        } else if (noteBoardData.type == 0) {
            // The send side passes null for the name layout, so the label step in
            // onBindContentView is skipped.
            onBindContentView(noteBoardData, isOrder,sendAvatar,sendLayout,null,tvSendSpace,ivSendGoodsCover,
                tvSendGoodsName,tvSendGoodsOption,tvSendGoodsCount,tvSendGoodsPrice)
        }
    }

    /**
     * Fills one block from data. The view parameters belong to whichever side bind chose, and any
     * of them may be null. vgRoot is made visible, and it alone receives the click handler.
     */
    private fun onBindContentView(data: NoteBoardData,
                                  isOrder: Boolean,
                                  avatar: CircleImageView?,
                                  vgRoot: View?,
                                  viewName: LinearLayout?,
                                  tvSpace: TextView?,
                                  ivGoodsCover: ImageView?,
                                  tvGoodsName: TextView?,
                                  tvOption: TextView?,
                                  tvGoodsCount: TextView?,
                                  tvGoodsPrice: TextView?
    ) {
        vgRoot?.visibility = View.VISIBLE

        // This context is null only when vgRoot is null. In that case the count and price text
        // below is set to null as well.
        val context = vgRoot?.context

        // The avatar URL comes from getAvatarOrDefault, which is given both the sender's avatar
        // and status.
        if (avatar != null) avatar.loadAvatarImage(getAvatarOrDefault(data.senderAvatar, data.senderStatus))

        // On this path senderName must be non-null, because the !! throws otherwise. The label is
        // built at 12sp in the same grey as the date.
        if (viewName != null) viewName.addUserNameLabel(
            UserNameText(
                viewName.context,
                data.senderSpaceRole, getDisplayUserName(data.senderName!!,
                    data.senderStatus, viewName.context
                ), 12f, "#AAAAAA".parseColor()
            )
        )

        // For an order, the goods come from the order itself; otherwise data.goods is used. When
        // the result is null, none of the space, cover, title, count or price fields are written.
        val commodity = if (isOrder) data.order!!.goods else data.goods

        if (commodity != null) {
            tvSpace?.text = data.spaceName

            // The goods cover is the default. For an order whose sku is present, the sku picture
            // replaces it, even if that picture is null.
            var cover = commodity.getCoverUrl()
            if (isOrder) {
                data.order?.sku?.let {
                    cover = it.picture
                }
            }
            ivGoodsCover?.loadImageWithPlaceholder(cover, R.drawable.space_default_cover)
            tvGoodsName?.text = commodity.title
            // The option line is always hidden, whatever the goods carry.
            tvOption?.visibility = View.GONE

            if (isOrder) {
                // Order rows show the ordered quantity and the order's payAmount, each formatted
                // through a string resource.
                val goodsCount = data.order!!.quantity
                tvGoodsCount?.text = context?.getString(R.string.chat_order_just_number, goodsCount)
                tvGoodsPrice?.text = context?.getString(R.string.chat_order_just_price,data.order!!.payAmount)
            } else {
                // Goods rows strip every "¥" from the sku price range, so "¥10-¥20" becomes
                // "10-20" before formatting. If nothing is left, commodity.price is used instead.
                val originalPriceString = commodity.getSkuIntervalPriceString().replace("¥","")
                // The count is cleared explicitly so a recycled holder doesn't keep an order
                // quantity.
                tvGoodsCount?.text = ""
                tvGoodsPrice?.text = context?.getString(R.string.chat_order_just_price,if (originalPriceString.isBlank()) commodity.price else originalPriceString)
            }
        }

        // The handler runs only when the block's context is an Activity; otherwise a tap does
        // nothing.
        vgRoot?.onNoDoubleClick {
            val ctx = vgRoot.context
            if(ctx is Activity) {
                if (isOrder) {
                    // When no self user is stored, the id falls back to 0. isReceive is true when
                    // the current user is not the buyer: with self 7, buyer 7 gives false and
                    // buyer 9 gives true.
                    val userId = MeService.getSelfFromDb()?.userId ?: 0L
                    val isReceive = userId != data.order!!.buyerId
                    OrderDetailActivity.start(ctx, data.order!!.id, isReceive)
                } else data.goods?.let {
                    GoodsDetailActivity.start(ctx, it.id, data.spaceId)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the view tree this holder expects. The constructor's findViewById calls rely on
         * these exact ids, so ids changed here must also change there.
         */
        fun createView(context: Context): View {
            return with(AnkoContext.create(context)) {
                // The root is a full-width vertical stack: spacer, date, reply block, then send
                // block.
                verticalLayout {
                    id = R.id.note_board_detail_item
                    lparams {
                        width = matchParent
                    }

                    // A fixed 20dp blank strip separates each message from the one above.
                    view().lparams {
                        width = matchParent
                        height = dip(20)
                    }

                    // The date is centred, in 12sp grey, with 20dp below it before the message
                    // block.
                    textView {
                        id = R.id.note_board_detail_item_date
                        textSize = 12f
                        textColor = "#AAAAAA".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(20)
                    }

                    //receiver
                    relativeLayout {
                        // Layout for type 1. The avatar sits at the left, with the name row and
                        // card placed to its right.
                        id = R.id.note_board_detail_item_reply

                        circleImageView {
                            id = R.id.note_board_detail_item_reply_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = dip(44)
                            height = dip(44)
                            leftMargin = dip(12)
                            rightMargin = dip(8)
                        }

                        // This row starts empty. bind adds the sender label at run time through
                        // addUserNameLabel.
                        linearLayout {
                            id = R.id.note_board_detail_item_reply_name
                        }.lparams {
                            rightOf(R.id.note_board_detail_item_reply_avatar)
                        }

                        // A flat, grey, 4dp-rounded card of fixed 242dp width holds the space name
                        // and the goods summary.
                        cardView {
                            cardElevation = 0f
                            radius = dip(4).toFloat()
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            relativeLayout {
                                // 12dp padding is applied on all sides of the card content.
                                val commonPadding = dip(12)
                                padding = commonPadding

                                // The space name is a single 16sp line, ellipsized at the end.
                                textView {
                                    id = R.id.tv_space_name_reply
                                    textSize = 16f
                                    textColor = "#333333".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    bottomMargin = dip(12)
                                }

                                // R.id.container is also used in the send block. The rightOf rule
                                // below resolves it among siblings of this inner RelativeLayout,
                                // so each block finds its own cover card.
                                cardView {
                                    id = R.id.container
                                    cardElevation = 0f
                                    radius = dip(8).toFloat()
                                    // The cover image fills a 68dp square card with 8dp corners,
                                    // cropped to the centre.
                                    imageView {
                                        id = R.id.iv_goods_cover_reply
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }
                                }.lparams {
                                    width = dip(68)
                                    height = dip(68)
                                    rightMargin = dip(8)
                                    below(R.id.tv_space_name_reply)
                                }

                                // This column of title, option line and count/price row sits below
                                // the space name and right of the cover.
                                verticalLayout {


                                    textView {
                                        id = R.id.tv_goods_name_reply
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        ellipsize = TextUtils.TruncateAt.END
                                        singleLine = true
                                    }

                                    textView {
                                        id = R.id.tv_goods_info_reply
                                        textSize = 14f
                                        textColor = "#aaaaaa".parseColor()
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                        topPadding = dip(4)
                                    }

                                    // Count and price share one row, with the price in orange-red.
                                    // For goods rows the count is empty, so only the price shows.
                                    linearLayout {
                                        topPadding = dip(4)


                                        textView {
                                            id = R.id.tv_goods_count_reply
                                            textSize = 14f
                                            textColor = "#aaaaaa".parseColor()
                                            singleLine = true
                                            ellipsize = TextUtils.TruncateAt.END
                                        }

                                        textView {
                                            id = R.id.tv_goods_price_reply
                                            textSize = 14f
                                            textColor = "#FF3C00".parseColor()
                                            singleLine = true
                                            ellipsize = TextUtils.TruncateAt.END
                                        }
                                    }
                                }.lparams {
                                    below(R.id.tv_space_name_reply)
                                    rightOf(R.id.container)
                                }
                            }
                        }.lparams {
                            // The card is placed below the name row and right of the avatar, with
                            // an 8dp gap above it.
                            width = dip(242)
                            height = wrapContent
                            topMargin = dip(8)
                            bottomMargin = dip(5)
                            rightOf(R.id.note_board_detail_item_reply_avatar)
                            below(R.id.note_board_detail_item_reply_name)
                        }
                    }

                    //sender
                    relativeLayout {
                        // Layout for type 0, mirrored: the avatar is pinned to the right, and
                        // there is no name row.
                        id = R.id.note_board_detail_item_send

                        // The margins are swapped relative to the reply avatar: 12dp on the outer
                        // right edge and 8dp towards the card.
                        circleImageView {
                            id = R.id.note_board_detail_item_send_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = dip(44)
                            height = dip(44)
                            rightMargin = dip(12)
                            leftMargin = dip(8)
                            alignParentRight()
                        }

                        cardView {
                            cardElevation = 0f
                            radius = dip(4).toFloat()
                            setCardBackgroundColor("#F0F1F2".parseColor())
                            // The card content repeats the reply block's structure, using the
                            // send-side ids.
                            relativeLayout {
                                val commonPadding = dip(12)
                                padding = commonPadding

                                textView {
                                    id = R.id.tv_space_name_send
                                    textSize = 16f
                                    textColor = "#333333".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    // The space name gets a 14dp gap here, against 12dp on the
                                    // reply side.
                                    bottomMargin = dip(14)
                                }

                                cardView {
                                    id = R.id.container
                                    cardElevation = 0f
                                    radius = dip(8).toFloat()
                                    imageView {
                                        id = R.id.iv_goods_cover_send
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }
                                }.lparams {
                                    width = dip(68)
                                    height = dip(68)
                                    rightMargin = dip(8)
                                    below(R.id.tv_space_name_send)
                                }

                                verticalLayout {

                                    textView {
                                        id = R.id.tv_goods_name_send
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        ellipsize = TextUtils.TruncateAt.END
                                        singleLine = true
                                    }

                                    textView {
                                        id = R.id.tv_goods_info_send
                                        textSize = 14f
                                        textColor = "#aaaaaa".parseColor()
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                        topPadding = dip(4)
                                    }

                                    linearLayout {
                                        topPadding = dip(4)


                                        textView {
                                            id = R.id.tv_goods_count_send
                                            textSize = 14f
                                            textColor = "#aaaaaa".parseColor()
                                            singleLine = true
                                            ellipsize = TextUtils.TruncateAt.END
                                        }

                                        textView {
                                            id = R.id.tv_goods_price_send
                                            textSize = 14f
                                            textColor = "#FF3C00".parseColor()
                                            singleLine = true
                                            ellipsize = TextUtils.TruncateAt.END
                                        }
                                    }
                                }.lparams {
                                    below(R.id.tv_space_name_send)
                                    rightOf(R.id.container)
                                }
                            }
                        }.lparams {
                            width = dip(242)
                            height = wrapContent
                            // With no name row above, the card is placed left of the avatar with a
                            // 14dp top margin.
                            topMargin = dip(14)
                            bottomMargin = dip(5)
                            leftOf(R.id.note_board_detail_item_send_avatar)
                        }
                    }
                }
            }
        }
    }
}
