/*
 * Shows one goods item as a card in a RecyclerView: the companion's createView builds the card in
 * code, and the holder finds its parts by id and fills them in bindGoods. The ids given in
 * createView must match the ones looked up in init. Any part that is not found stays null and is
 * skipped when binding. Each bind sets price and discount text, stock-based cart state, tags and
 * click handlers from one Goods. Clicks open the detail screen or the action dialog, but only when
 * the view's context is a fitting activity that is not GoodsPreviewActivity.
 */
package com.torlevia.spacin.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.GoodsPreviewActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.util.*
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.math.BigDecimal
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class InnerGoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Read once in init and used in bindGoods to choose between the two discount formats.
     */
    private var languageCode = "en"
    /**
     * Taken from the item view, so the Activity checks in bindGoods and onCarClick test the
     * context the card was inflated with.
     */
    private var context: Context = view.context

    /**
     * Public so code outside the holder can reach the card root. bindGoods sets its click handler.
     */
    val container: View?
    private val coverImage: ImageView?
    private val titleText: TextView?
    private val priceText: TextView?
    private val originPriceText: TextView?
    private val userIcon: ImageView?
    private val discountView: View?

    private val tag1Text: TextView?
    private val tag2Text: TextView?
    private val discountText: TextView?
    private val statusText: TextView?
    private val carIcon: ImageView?
    private val selectText: TextView?

    fun getSelectText(): TextView? {
        // Null when the card was built with hasSelect false, because no tv_select view exists
        // then.
        return selectText
    }

    init {
        // Configuration.locale is the primary locale, so a language change made after this holder
        // is created is not seen by it.
        languageCode = context.resources.configuration.locale.language
        with(view) {
            container = findViewById<View>(R.id.container)
            // The as? casts yield null when an id is missing or has another view type. Because of
            // that every field is nullable and every use in bindGoods is a safe call.
            coverImage = findViewById<View>(R.id.inner_shop_image_view) as? ImageView
            titleText = findViewById<View>(R.id.inner_shop_title_text) as? TextView
            priceText = findViewById<View>(R.id.inner_shop_price_text) as? TextView
            originPriceText = findViewById<View>(R.id.inner_shop_origin_price_text) as? TextView
            userIcon = findViewById<View>(R.id.inner_shop_user_icon) as? ImageView
            discountView = findViewById<View>(R.id.inner_shop_discount_view)

            tag1Text = findViewById<View>(R.id.inner_shop_tag1) as? TextView
            tag2Text = findViewById<View>(R.id.inner_shop_tag2) as? TextView
            discountText = findViewById<View>(R.id.inner_shop_discount_text) as? TextView
            statusText = findViewById<View>(R.id.tv_status) as? TextView

            carIcon = findViewById<View>(R.id.inner_shop_car_image) as? ImageView
            selectText = findViewById<View>(R.id.tv_select) as? TextView
        }
    }

    /**
     * Every field that a bind may change is set again on each call, so a recycled holder keeps
     * nothing from its previous item. The id is passed on to the detail screen.
     */
    fun bindGoods(id: Long, good: Goods) {
        // Status 1 hides the overlay over the cover; any other status shows it.
        statusText?.visibility = if (good.status == 1) View.INVISIBLE else View.VISIBLE
        coverImage?.loadImageWithPlaceholder(good.getCoverUrl(), R.drawable.space_default_cover)
        good.apply {
            if (newFlag) {
                // Only the plain branch strips the <spn> and </spn> markers here. The new-tag
                // branch passes the raw title to TextTagUtils.
                TextTagUtils.appendTagSpan(titleText, good.title, R.drawable.background_goods_new, context.getString(R.string.inner_shop_new_tag), 10)
            } else {
                titleText?.text = good.title.replace("<spn>", "").replace("</spn>", "")
            }
        }
        // Falls back to an empty URL when spaceData or its cover is null. The same placeholder is
        // passed either way.
        userIcon?.loadImageWithPlaceholder(good.spaceData?.cover ?: "", R.drawable.space_default_cover)

        // With SKUs, both prices come from the same lowest-price SKU, so the discount compares
        // matching values. A null SKU leaves the price null.
        val price = if (good.hasSku()) good.getLowestPriceSku()?.price else good.price
        val originPrice = if (good.hasSku()) good.getLowestPriceSku()?.originPrice else good.originPrice
        priceText?.text = price
        originPriceText?.text = originPrice
        // The prices are compared as strings first, so BigDecimal is only built when they differ.
        // An originPrice that is missing, does not parse, or is zero or below means there is no
        // original price. Because it must be positive, the divisions below never divide by zero.
        if (price != originPrice && (originPrice?.toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) > 0) {
            originPriceText?.visibility = View.VISIBLE
            if (languageCode == "en") {
                // Percent-off format: the price's share of the original price is cut down to a
                // whole percent and then taken from 100. For example, 80 and 100 give 8000/100 =
                // 80, so the text is "20".
                val discountReal = BigDecimal(price).multiply(BigDecimal(100)).divide(BigDecimal(originPrice), 0, BigDecimal.ROUND_DOWN)
                val discount = BigDecimal(100).subtract(discountReal)
                // A price below 1% of the original gives a share of 0 and so 100 off. That result
                // is shown as "99" instead.
                discountText?.text = if (discount.toString() == "100") "99" else discount.toString()
            } else {
                // Tenths format, the share of the original price on a scale of 10, rounded half up
                // to one decimal. For example, 80 and 100 give 800/100 = "8.0".
                val discount = BigDecimal(price).multiply(BigDecimal(10)).divide(BigDecimal(originPrice), 1, BigDecimal.ROUND_HALF_UP)
                // A price at 99.5% or more of the original rounds to 10.0. For example, 99.6 and
                // 100 give 9.96, which rounds to 10.0 and is then shown as "9.9".
                discountText?.text = if (discount.toString() == "10.0") "9.9" else discount.toString()
            }
            discountView?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the weighted slot still pushes the cart icon to the
            // right edge.
            originPriceText?.visibility = View.INVISIBLE
            discountView?.visibility = View.GONE
        }
        //如果 goods 有sku，计算有sku的stock，没有的话直接看good stock
        val isPutOn = if (good.hasSku()) !good.isSkuSoldOut() else good.stock != 0
        // The cart is active only when the item is in stock and its status is 1, the same status
        // that hides the overlay.
        if (isPutOn && good.status == 1) {
            carIcon?.alpha = 1.0f
            carIcon?.setOnClickListener { v -> onCarClick(good, v) }
        } else {
            carIcon?.alpha = 0.3f
            // The listener is cleared so a recycled holder does not keep the click action of an
            // earlier in-stock item.
            carIcon?.setOnClickListener(null)
        }

        // Both tags are reset first, so an item with no tags hides any shown by the previous
        // binding. Only the first two tags are ever shown.
        tag1Text?.visibility = View.GONE
        tag2Text?.visibility = View.GONE
        if (good.tags.size == 1) {
            tag1Text?.visibility = View.VISIBLE
            tag1Text?.text = good.tags[0]
            tag2Text?.visibility = View.GONE
        } else if (good.tags.size > 1) {
            tag1Text?.visibility = View.VISIBLE
            tag1Text?.text = good.tags[0]
            tag2Text?.visibility = View.VISIBLE
            tag2Text?.text = good.tags[1]
        }
        // The detail screen is not opened from GoodsPreviewActivity. The context must be an
        // Activity because startForResult needs one.
        container?.onNoDoubleClick { _ ->
            if (context is Activity && context !is GoodsPreviewActivity) GoodsDetailActivity.startForResult(context as Activity, good, id, 124)
        }
    }

    private fun onCarClick(good: Goods, v: View) {
        // showActionDialog takes an RxAppCompatActivity, so other contexts do nothing. Preview
        // screens are excluded the same way as the card click.
        if (context is RxAppCompatActivity && context !is GoodsPreviewActivity) {
            val activity = context as RxAppCompatActivity
            GoodsActionHelper.showActionDialog(activity, good)
        }
    }

    companion object {
        /**
         * The view returned here is the one to pass to the constructor. w sets both the width and
         * the height of the square cover and its overlay. hasSelect adds the bottom selection row
         * that getSelectText returns.
         */
        fun createView(context: Context, w: Int, hasSelect: Boolean): View {
            val ctx = AnkoContext.create(context)
            return with(ctx) {
                cardView {
                    // The whole card carries the container id, so the detail click covers the full
                    // item.
                    id = R.id.container
                    // A card background colour of 0 is fully transparent. The white comes from the
                    // inner layouts.
                    setCardBackgroundColor(0)
                    radius = dip(8).toFloat()
                    elevation = dip(2).toFloat()
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                    verticalLayout {
                        frameLayout {
                            // The FrameLayout stacks the overlay text on top of the image. Both
                            // use w by w, so the overlay covers the cover exactly.
                            imageView {
                                id = R.id.inner_shop_image_view
                                imageResource = R.drawable.space_default_cover
                                backgroundColor = Color.WHITE
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(w, w)

                            textView {
                                id = R.id.tv_status
                                text = context.getString(R.string.inner_shop_removed)
                                textSize = 15f
                                textColor = "#ffffff".parseColor()
                                gravity = Gravity.CENTER
                                // Starts hidden; bindGoods decides its visibility from the item
                                // status.
                                visibility = View.INVISIBLE
                                backgroundColor = "#99000000".parseColor()
                            }.lparams(w, w)
                        }

                        verticalLayout {
                            backgroundColor = Color.WHITE
                            padding = dip(8)
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                            textView {
                                id = R.id.inner_shop_title_text
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                textSize = 15f
                                textColor = "#333333".parseColor()
                            }

                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                topPadding = dip(4)
                                bottomPadding = dip(6)
                                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                                // The nested card rounds the corners of the small user icon by
                                // 2dp.
                                cardView {
                                    setCardBackgroundColor(0)
                                    radius = dip(2).toFloat()
                                    imageView {
                                        id = R.id.inner_shop_user_icon
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams(dip(20), dip(20))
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
                                    textSize = 16f
                                }

                                textView {
                                    id = R.id.inner_shop_origin_price_text
                                    textColor = "#CCCCCC".parseColor()
                                    textSize = 11f
                                    // Strike-through marks the original price when bindGoods shows
                                    // it next to the lower price.
                                    paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                                    bottomPadding = dip(2)
                                    leftPadding = dip(2)
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    weight = 1.0f
                                }

                                imageView {
                                    // Its alpha and click listener are set in bindGoods from the
                                    // stock and status.
                                    id = R.id.inner_shop_car_image
                                    imageResource = R.drawable.ic_shop_car_normal
                                }.lparams(dip(16), dip(16))
                            }

                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL

                                // Groups the discount number and its label string, so bindGoods
                                // can show or hide both through inner_shop_discount_view.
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
                                        text = context.getString(R.string.inner_shop_goods_discount)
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
                                    // maxEms 4 and a single line with an end ellipsis keep long
                                    // tags from widening the row.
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
                        }
                        // Without this row, tv_select does not exist and selectText stays null.
                        if (hasSelect) {
                            // 选择指示状态文字
                            verticalLayout {
                                backgroundColor = Color.WHITE
                                val divider = DividerLayout()
                                // Puts the view made by DividerLayout.createView above the
                                // selection text, with no theme (0).
                                ankoView({ divider.createView(AnkoContext.create(it)) }, 0) {}
                                textView {
                                    // Its text is left empty here. getSelectText exposes it so the
                                    // text can be set elsewhere.
                                    id = R.id.tv_select
                                    textSize = 14f
                                    textColor = "#66C2B9".parseColor()
                                    gravity = Gravity.CENTER
                                    padding = dip(6)
                                }.lparams(width = matchParent)
                            }
                        }
                    }
                }
            }
        }
    }
}
