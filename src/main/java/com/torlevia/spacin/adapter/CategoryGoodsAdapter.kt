/*
 * A RecyclerView adapter that lists the goods of one category, each row built in code with Anko
 * instead of XML and optionally marked with a rank number. onCreateViewHolder builds the view tree
 * and gives views resource ids; ViewHolder finds views by those same ids, so the two must stay in
 * step. onBindViewHolder fills in the cover, title, lowest price, discount badge, tags and
 * availability, and attaches click handlers for the current item. Row clicks go to a listener if
 * one is set and otherwise open the detail screen. The language read once at construction picks
 * how the discount is written.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.GoodsPreviewActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.util.GoodsActionHelper
import com.torlevia.spacin.util.TextTagUtils
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.math.BigDecimal
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameRight
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 商品分类 详细商品列表 item
 * [showRank] 是否显示排行
 */
class CategoryGoodsAdapter(private val context: Context,
                           private val spaceId: Long,
                           private val showRank: Boolean,
                           private val goodsList: List<Goods>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When clickListener is null, a row click falls back to opening GoodsDetailActivity; when
     * longClickListener is null, a long press does nothing beyond consuming the event.
     */
    private var clickListener: ItemClickListener? = null
    private var longClickListener: ItemLongClickListener? = null

    private var language: String = "en"

    init {
        // Read once, so a locale change while the adapter lives does not switch the discount
        // format; only exactly "en" selects percent-off.
        language = context.resources.configuration.locale.language
    }

    /**
     * Every field is looked up with a nullable cast, so a missing or differently typed view yields
     * null and binding skips it quietly through the ?. calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View? = view.findViewById(R.id.container)
        val labelName: TextView? = view.findViewById<View>(R.id.tv_label_name) as? TextView//排名
        val imageView: ImageView? = view.findViewById<View>(R.id.inner_shop_image_view) as? ImageView
        val titleText: TextView? = view.findViewById<View>(R.id.inner_shop_title_text) as? TextView
        val priceText: TextView? = view.findViewById<View>(R.id.inner_shop_price_text) as? TextView
        val originPriceText: TextView? = view.findViewById<View>(R.id.inner_shop_origin_price_text) as? TextView
        val userIcon: ImageView? = view.findViewById<View>(R.id.inner_shop_user_icon) as? ImageView
        val discountView: View? = view.findViewById(R.id.inner_shop_discount_view)
        val tag1: TextView? = view.findViewById<View>(R.id.inner_shop_tag1) as? TextView
        val tag2: TextView? = view.findViewById<View>(R.id.inner_shop_tag2) as? TextView
        val discountText: TextView? = view.findViewById<View>(R.id.inner_shop_discount_text) as? TextView
        val carImage: ImageView? = view.findViewById<View>(R.id.inner_shop_car_image) as? ImageView
        val statusText: TextView? = view.findViewById<View>(R.id.tv_status) as? TextView
        val statusRemovedText: TextView? = view.findViewById<View>(R.id.tv_status_removed) as? TextView

        init {
            // showRank never changes for an adapter, so the badge's visibility is fixed here and
            // binding only updates its text.
            labelName?.visibility = if (isShowRank()) View.VISIBLE else View.GONE
        }

    }

    fun isShowRank() = showRank

    override fun getItemCount(): Int = goodsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = goodsList[position]
        if (holder is ViewHolder) {
            if (showRank)
                // The rank is one-based: position 0 shows "1" and position 9 shows "10".
                holder.labelName?.text = "${position + 1}"
            //封面
            holder.imageView?.loadImageWithPlaceholder(item.getCoverUrl(), R.drawable.space_default_cover)
            //标题
            if (item.newFlag) {
                // A new item gets a tag span in front of its title, with the localized new label
                // on the given background drawable.
                TextTagUtils.appendTagSpan(holder.titleText, item.title, R.drawable.background_goods_new, context.getString(R.string.inner_shop_new_tag), 10)
            } else {
                // Setting plain text also clears a tag span left behind by a recycled row.
                holder.titleText?.text = item.title
            }
            //头像
            holder.userIcon?.loadImageWithPlaceholder(item.spaceData?.cover
                    ?: "", R.drawable.space_default_cover)

            // With SKUs, both the price and the original price come from the cheapest SKU, so the
            // discount compares a matching pair; either value is null if that lookup returns none.
            val minPrice = if (item.hasSku())
                item.getLowestPriceSku()?.price
            else
                item.price

            val minOriginPrice = if (item.hasSku())
                item.getLowestPriceSku()?.originPrice
            else
                item.originPrice

            holder.priceText?.text = minPrice
            holder.originPriceText?.text = minOriginPrice

            // The discount is shown only when the two price strings differ, the original exists
            // and it parses to a positive amount, which also keeps the division below from
            // dividing by zero. The comparison is on text, so "10" and "10.00" count as different.
            if (minPrice != minOriginPrice && minOriginPrice != null
                    && (minOriginPrice.toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) > 0) {
                holder.originPriceText?.visibility = View.VISIBLE

                //英文环境显示减免的百分比，其他语言显示几折
                if (language == "en") {
                    // Percent off is 100 minus the price as a whole percentage of the original,
                    // rounded down. For example, a price of 45 against 60 gives 4500 / 60 = 75, so
                    // 25 is shown.
                    val rate = (BigDecimal(minPrice!!).multiply(BigDecimal(100)))
                            .divide(BigDecimal(minOriginPrice), 0, BigDecimal.ROUND_DOWN)
                    val discount = BigDecimal(100).subtract(rate)
                    // When the price is under 1% of the original, the rate rounds down to 0 and
                    // the badge would read 100, so it is capped at 99.
                    holder.discountText?.text = if (discount.toString() == "100") "99" else discount.toString()
                } else {
                    // Other languages show the share of the original that is paid, in tenths to
                    // one decimal, rounded half up. For example, 45 against 60 gives 450 / 60 =
                    // 7.5.
                    val rate = (BigDecimal(minPrice!!).multiply(BigDecimal(10)))
                            .divide(BigDecimal(minOriginPrice), 1, BigDecimal.ROUND_HALF_UP)
                    // Rounding can reach 10.0 (99.6 against 100 gives 9.96), which would read as
                    // no discount, so it is shown as 9.9 instead.
                    holder.discountText?.text = if (rate.toString() == "10.0") "9.9" else rate.toString()
                }

                holder.discountView?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the original price's slot in the row, while the discount badge
                // collapses with GONE.
                holder.originPriceText?.visibility = View.INVISIBLE
                holder.discountView?.visibility = View.GONE
            }

            //商品 下架 售罄
            val removedGoods = item.status != 1
            // Only a stock of exactly 0 counts as sold out for goods without SKUs; any status
            // other than 1 counts as removed.
            val soldOut = if (item.hasSku()) item.isSkuSoldOut() else item.stock == 0
            val unavailable = removedGoods || soldOut

            //售罄 下架
            if (unavailable) {
                // When goods are both removed and sold out, the removed text wins.
                holder.statusText?.text = context.getString(if (removedGoods) R.string.inner_shop_removed else R.string.shop_detail_sold_out)
                // Holders are recycled, so the listener from an earlier available item has to be
                // cleared here.
                holder.carImage?.setOnClickListener(null)
            } else {
                holder.carImage?.setOnClickListener { onImageClick(item, it) }
            }
            holder.carImage?.visibility = if (unavailable) View.GONE else View.VISIBLE
            holder.statusText?.visibility = if (unavailable) View.VISIBLE else View.GONE
            // Removed goods show both the status text in the price row and the dark overlay over
            // the cover.
            holder.statusRemovedText?.visibility = if (removedGoods) View.VISIBLE else View.GONE

            // Both tags are hidden first so a recycled row never keeps stale tags. Only the first
            // two tags are ever shown.
            holder.tag1?.visibility = View.GONE
            holder.tag2?.visibility = View.GONE
            if (item.tags.size == 1) {
                holder.tag1?.visibility = View.VISIBLE
                holder.tag1?.text = item.tags[0]

                holder.tag2?.visibility = View.GONE
            } else if (item.tags.size > 1) {
                holder.tag1?.visibility = View.VISIBLE
                holder.tag1?.text = item.tags[0]
                holder.tag2?.visibility = View.VISIBLE
                holder.tag2?.text = item.tags[1]
            }

            // The lambdas capture this bind's item, so each rebind replaces the previous item's
            // handlers.
            holder.container?.setOnClickListener { onItemClick(item, it) }

            holder.container?.setOnLongClickListener {
                onItemLongClick(item, it)
                // Returning true consumes the long press, so no click fires after it.
                true
            }
        }
    }

    /**
     * Both parameters are ignored: there is one view type, and the tree is inflated from the
     * adapter's own context rather than attached to the parent.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return ViewHolder(with(AnkoContext.create(context)) {
            relativeLayout {
                // This id is what ViewHolder uses to reach the root for its click handlers.
                id = R.id.container
                topPadding = dip(6)
                leftPadding = dip(12)
                rightPadding = dip(12)
                bottomPadding = dip(18)
                cardView {
                    // The removed overlay and the right-hand title and price columns are all
                    // positioned relative to this id.
                    id = R.id.image_container
                    radius = dip(4).toFloat()
                    cardElevation = 0f
                    relativeLayout {
                        imageView {
                            id = R.id.inner_shop_image_view
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = dip(74)
                            height = dip(74)
                        }
                        //排名 序号
                        textView {
                            id = R.id.tv_label_name
                            gravity = Gravity.CENTER
                            textSize = 13f
                            textColor = Color.WHITE
                            backgroundColor = "#80000000".parseColor()
                        }.lparams {
                            width = dip(24)
                            height = dip(18)
                        }
                    }
                }
                textView {
                    // Pinned to all four edges of the cover card so it covers it exactly. Declared
                    // after the card, so it draws above it. It starts hidden, and binding decides
                    // whether it shows.
                    id = R.id.tv_status_removed
                    text = ctx.getString(R.string.inner_shop_removed)
                    textSize = 12f
                    textColor = "#ffffff".parseColor()
                    gravity = Gravity.CENTER
                    visibility = View.INVISIBLE
                    backgroundColor = "#99000000".parseColor()
                }.lparams {
                    sameLeft(R.id.image_container)
                    sameRight(R.id.image_container)
                    sameTop(R.id.image_container)
                    sameBottom(R.id.image_container)
                }
                textView {
                    id = R.id.inner_shop_title_text
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    textSize = 14f
                    textColor = "#333333".parseColor()
                }.lparams {
                    topMargin = -dip(3)
                    leftMargin = dip(10)
                    // The title sits to the right of the cover; it has no vertical anchor, so it
                    // stays at the top.
                    rightOf(R.id.image_container)
                }
                verticalLayout {
                    leftPadding = dip(10)
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        bottomPadding = dip(2)
                        lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        cardView {
                            setCardBackgroundColor(Color.TRANSPARENT)
                            radius = dip(2).toFloat()
                            imageView {
                                id = R.id.inner_shop_user_icon
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                            }
                        }
                        textView {
                            text = "¥"
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            textColor = "#FF3C00".parseColor()
                            textSize = 12f
                            leftPadding = dip(4)
                        }
                        textView {
                            id = R.id.inner_shop_price_text
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            textColor = "#FF3C00".parseColor()
                            textSize = 15f
                        }
                        textView {
                            id = R.id.inner_shop_origin_price_text
                            textColor = "#CCCCCC".parseColor()
                            textSize = 11f
                            paintFlags = 16
                            bottomPadding = dip(2)
                            leftPadding = dip(2)
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            gravity = Gravity.BOTTOM
                            // Weight 1 lets the original price take the spare width, which pushes
                            // the status text and the cart icon to the right end.
                            weight = 1f
                        }
                        textView {
                            id = R.id.tv_status
                            textColor = "#333333".parseColor()
                            textSize = 12f
                            text = context.getString(R.string.shop_detail_sold_out)
                        }
                        imageView {
                            id = R.id.inner_shop_car_image
                            // This icon is the only way into the add-to-cart or buy actions;
                            // binding hides it and removes its listener for unavailable goods.
                            imageResource = R.drawable.ic_shop_car_normal
                        }.lparams {
                            width = dip(16)
                            height = dip(16)
                        }
                    }
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        linearLayout {
                            id = R.id.inner_shop_discount_view
                            background = context.getDrawable(R.drawable.background_goods_discount)
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.BOTTOM
                            leftPadding = dip(4)
                            rightPadding = dip(3)
                            textView {
                                id = R.id.inner_shop_discount_text
                                textSize = 15f
                                textColor = "#F2DDB2".parseColor()
                                gravity = Gravity.CENTER
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }
                            textView {
                                text = ctx.getString(R.string.inner_shop_goods_discount)
                                textSize = 8f
                                textColor = "#F2DDB2".parseColor()
                                gravity = Gravity.CENTER
                                bottomPadding = dip(2)
                            }
                        }.lparams {
                            marginEnd = dip(3)

                        }
                        textView {
                            id = R.id.inner_shop_tag1
                            textSize = 13f
                            textColor = "#DA8400".parseColor()
                            background = context.getDrawable(R.drawable.background_goods_tag)
                            gravity = Gravity.CENTER
                            rightPadding = dip(3)
                            leftPadding = dip(3)
                            // maxEms 4, together with a single line and an end ellipsis, cuts long
                            // tags down to a short chip.
                            maxEms = 4
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            marginEnd = dip(3)
                        }
                        textView {
                            id = R.id.inner_shop_tag2
                            textSize = 13f
                            textColor = "#DA8400".parseColor()
                            background = context.getDrawable(R.drawable.background_goods_tag)
                            gravity = Gravity.CENTER
                            rightPadding = dip(3)
                            leftPadding = dip(3)
                            maxEms = 4
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    rightOf(R.id.image_container)
                    // Aligning with the cover's bottom keeps the price and tag rows level with the
                    // bottom edge of the image.
                    sameBottom(R.id.image_container)
                }
            }
        })
    }

    /**
     * Only long presses can be routed to a caller here; there is no fallback behavior for them.
     */
    fun setLongClickListener(listener: ItemLongClickListener) {
        this.longClickListener = listener
    }

    /**
     * A set listener takes over completely. Otherwise the detail screen opens for result, but only
     * from an Activity that is not GoodsPreviewActivity, so the preview screen's rows are not
     * clickable.
     */
    private fun onItemClick(goods: Goods, v: View) {
        clickListener?.let {
            it.onItemClick(goods)
        } ?: kotlin.run {
            if (context is Activity && context !is GoodsPreviewActivity)
                GoodsDetailActivity.startForResult(context, goods, spaceId, 124)
        }
    }

    /**
     * Forwards to the listener if one is set. The caller returns its own true, so this result is
     * not used.
     */
    private fun onItemLongClick(goods: Goods, v: View): Boolean {
        longClickListener?.onItemLongClick(goods)
        return true
    }

    /**
     * 加入购物车/购买
     * */
    private fun onImageClick(goods: Goods, v: View) {
        // The action sheet needs an RxAppCompatActivity. Any other host, and the preview screen,
        // ignores the tap.
        if (context is RxAppCompatActivity && context !is GoodsPreviewActivity) {
            GoodsActionHelper.showActions(context, goods)
        }
    }

    /**
     * Row clicks go through this interface instead of the default navigation to the detail screen.
     */
    interface ItemClickListener {
        fun onItemClick(goods: Goods)
    }

    /**
     * Receives the goods of a long-pressed row.
     */
    interface ItemLongClickListener {
        fun onItemLongClick(goods: Goods)
    }

}
