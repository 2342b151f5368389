/*
 * Builds the rows of a coupon list for a RecyclerView: one card per MallCouponBean, plus one
 * footer row at the last adapter position. onCreateViewHolder builds each card's views in code
 * with Anko, and ViewHolder looks up the views that onBindViewHolder later fills from the bean.
 * The type, extent rule, validity type and status of a coupon pick its tag colour, intro string,
 * date text and faded look. The device language, read once when the adapter is built, changes how
 * discounts are written and which status badges are shown.
 */
package com.torlevia.spacin.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpaceCouponDetailActivity
import com.torlevia.spacin.bean.MallCouponBean
import com.torlevia.spacin.components.FooterComponent
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.FooterSlots
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import java.math.BigDecimal
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Cards are built with the adapter's own context, which is also the context used to open the
 * detail screen, so a click does nothing unless that context is an Activity.
 */
class SpaceMallCouponAdapter(val context: Context, private val list:List<MallCouponBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once in init and never refreshed, so a locale change only takes effect in a new adapter.
     */
    private var language = "en"
    /**
     * Holds the most recently created footer holder; each new footer view overwrites it, and only
     * this class can set it.
     */
    var footerHolder: FooterViewHolder? = null
        private set

    companion object {
        /**
         * Any value other than 0 works, because 0 is the only other view type this adapter
         * returns.
         */
        const val FOOTER_VIEW = 10086
    }

    init{
        language = context.resources.configuration.locale.language
    }

    /**
     * Adds FooterSlots.getOne() to the coupon count to make room for the footer row.
     */
    override fun getItemCount(): Int = list.size + FooterSlots.getOne()

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only the last position is the footer, and every other position is read as an index
            // into list.
            position == itemCount - 1 -> FOOTER_VIEW
            else -> 0
        }
    }

    /**
     * Only ViewHolder rows are bound, so the footer holder goes through this method untouched.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        when(vh){
            is ViewHolder->{
                val bean = list[position]
                vh.typeView?.text = context.getString(when(bean.sceneType){
                    1->R.string.coupon_offline_tab
                    else->R.string.coupon_online_tab
                })

                // A type other than 0, 1 or 2 sets neither the tag nor the intro, so a recycled
                // holder keeps its old text for those views.
                when(bean.type){
                    0 -> {
                        vh.tagView?.setBackgroundColor("#44D7B6".parseColor())
                        vh.tagView?.text = context.getString(R.string.coupon_type_discount)
                        if(bean.extentRule == 0){//折扣随机
                            var sale = bean.quota.toDouble()
                            var maxSale = bean.maxQuota.toDouble()
                            //英文环境支持折扣
                            if(language == "en"){
                                // In English the stored value is turned into a percent off. For
                                // example, a quota of 8.5 becomes 100 − 85 = 15.0, and a quota of
                                // 8 becomes 20.0.
                                sale = BigDecimal(100).subtract(BigDecimal(sale*10)).toDouble()
                                maxSale = BigDecimal(100).subtract(BigDecimal(maxSale*10)).toDouble()
                            }
                            // The English string gets maxSale first, because the subtraction
                            // reverses the order. With quota 8 and maxQuota 9, English passes
                            // (grantCount, 10.0, 20.0), while other languages pass (grantCount,
                            // 8.0, 9.0). In both cases the smaller saving comes first.
                            vh.introView?.text = if(language == "en") context.getString(R.string.coupon_type_discount_intro_random, bean.grantCount, maxSale, sale) else context.getString(R.string.coupon_type_discount_intro_random,bean.grantCount,sale, maxSale)
                        }else{
                            var sale = bean.quota.toDouble()
                            if(language == "en"){
                                // A fixed discount is converted in the same way as the random one,
                                // so in English a quota of 7 is shown as 30.0.
                                sale = BigDecimal(100).subtract(BigDecimal(sale*10)).toDouble()
                            }
                            vh.introView?.text = context.getString(R.string.coupon_type_discount_intro, bean.grantCount, sale)
                        }
                    }
                    1 -> {
                        vh.tagView?.setBackgroundColor("#3B83FE".parseColor())
                        vh.tagView?.text = context.getString(R.string.coupon_type_decrement)
                        // An extentRule of 0 means the amount is a range, so both quota and
                        // maxQuota go into the string. Any other value shows the single quota.
                        if(bean.extentRule == 0){
                            vh.introView?.text = context.getString(R.string.coupon_type_decrement_intro_random, bean.grantCount, bean.atLeastMoney, bean.quota, bean.maxQuota)
                        }else{
                            vh.introView?.text = context.getString(R.string.coupon_type_decrement_intro, bean.grantCount, bean.atLeastMoney, bean.quota)
                        }
                    }
                    2 -> {
                        vh.tagView?.setBackgroundColor("#FF7276".parseColor())
                        vh.tagView?.text = context.getString(R.string.coupon_type_no_threshold)
                        vh.introView?.text = context.getString(R.string.coupon_type_no_threshold_intro, bean.grantCount, bean.quota)
                    }
                }
                vh.nameView?.text = bean.name
                // A validityType of 0 shows a start-to-end date range, and any other value shows a
                // period counted from the day the coupon is obtained.
                if(bean.validityType == 0){
                    var startTime = ""
                    var endTime = ""
                    if(bean.startUseTime != null){
                        // Keeps the text before the first space of the time. Each non-null time
                        // needs a space here, because substring is called with the index that
                        // indexOf returns.
                        startTime = bean.startUseTime!!.substring(0, bean.startUseTime!!.indexOf(" "))
                    }
                    if(bean.endUseTime != null){
                        endTime = bean.endUseTime!!.substring(0, bean.endUseTime!!.indexOf(" "))
                    }
                    // A range is shown only when both parts are present; if either is missing the
                    // date view is cleared.
                    vh.dateView?.text = if(startTime.isNotBlank() && endTime.isNotBlank()) "$startTime ~ $endTime" else ""
                }else{
                    var obtainAfterValid = context.getString(R.string.coupon_valid_after, bean.fixedTerm)
                    // Uses the singular form for a one-day term, and only when the formatted
                    // string contains "days", so other translations are left as they are.
                    if (obtainAfterValid.contains("days") && bean.fixedTerm == 1){
                        obtainAfterValid = obtainAfterValid.replace("days", "day")
                    }
                    vh.dateView?.text = obtainAfterValid
                }
                when(bean.status){
                    0 -> {
                        // Clearing the icon and resetting alpha matters because holders are
                        // reused; without it an active coupon could show the badge or faded look
                        // of a row bound earlier. Status values other than 0, 1 or 2 change
                        // neither.
                        vh.iconView?.setImageResource(0)
                        vh.container?.alpha = 1f
                    }
                    1 -> {//暂停
                        vh.iconView?.setImageResource(if(language == "en") R.drawable.ic_coupon_suspend_en else R.drawable.ic_coupon_suspend)
                        vh.container?.alpha = .5f
                    }
                    2 -> {//已过期
                        vh.iconView?.setImageResource(if(language == "en") R.drawable.ic_coupon_expired_en else R.drawable.ic_coupon_expired)
                        vh.container?.alpha = .5f
                    }
                }
                // The listener is set again on every bind, so it always captures the id of the
                // bean now shown in this row.
                vh.container?.onNoDoubleClick {
                    if(context is Activity){
                        SpaceCouponDetailActivity.start(context, bean.id)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == FOOTER_VIEW){
            // The footer is inflated against the parent RecyclerView's context and saved in
            // footerHolder for outside access.
            val view = FooterComponent().createView(AnkoContext.create(viewGroup.context, viewGroup))
            FooterViewHolder(view, context).apply {
                footerHolder = this
            }
        } else {
            // The card is laid out as a 100×100 dip coloured tag square on the left, with a text
            // column to its right and a status badge on the far right.
            val itemRoot = AnkoContext.create(context).frameLayout {
                cardView {
                    radius = dip(4).toFloat()
                    elevation = 0f
                    relativeLayout{
                        id = R.id.container

                        textView{
                            id = R.id.tv_tag
                            gravity = Gravity.CENTER
                            textSize = 19f
                            setBackgroundColor(Color.BLACK)
                            setTextColor(Color.WHITE)
                        }.lparams(width = dip(100), height = dip(100))

                        textView{
                            id = R.id.tv_type
                            text = context.getString(R.string.coupon_offline_tab)
                            textSize = 12f
                            setTextColor("#ffffff".parseColor())
                            gravity = Gravity.CENTER
                            setBackgroundResource(R.drawable.background_coupon_tag_gary)
                        }.lparams(width = wrapContent, height = dip(22)){
                            // Aligning to both the left and right edges of tv_tag makes the type
                            // label as wide as the square, overriding wrapContent, and places it
                            // along the bottom of the square.
                            addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_tag)
                            addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_tag)
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_tag)
                        }

                        verticalLayout {
                            backgroundColor = Color.WHITE
                            horizontalPadding = dip(14)
                            topPadding = dip(16)
                            textView{
                                id = R.id.tv_name
                                textSize = 14f
                                setTextColor("#333333".parseColor())
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }
                            textView{
                                id = R.id.tv_intro
                                textSize = 11f
                                setTextColor("#555555".parseColor())
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams{
                                topMargin = dip(8)
                            }
                            textView{
                                id = R.id.tv_date
                                textSize = 11f
                                setTextColor("#555555".parseColor())
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams{
                                topMargin = dip(12)
                            }
                        }.lparams(width = wrapContent, height = wrapContent){
                            width = matchParent
                            height = dip(100)
                            addRule(RelativeLayout.RIGHT_OF, R.id.tv_tag)
                        }

                        // half-overlapping balls on the right corners of the tag
                        val ballSize = dip(10)
                        // Integer division gives a negative margin of half the ball size. For
                        // example, 20 px becomes −10, which pushes each ball halfway past the
                        // tag's top-right or bottom-right corner.
                        val ballOffset = -ballSize / 2
                        view {
                            backgroundResource = R.drawable.coupon_ball
                        }.lparams{
                            width = ballSize
                            height = ballSize
                            topMargin = ballOffset
                            addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_tag)
                            rightMargin = ballOffset
                        }
                        view {
                            backgroundResource = R.drawable.coupon_ball
                        }.lparams{
                            width = ballSize
                            height = ballSize
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_tag)
                            bottomMargin = ballOffset
                            addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_tag)
                            rightMargin = ballOffset
                        }

                        // The grey colour filter tints the status badge that onBindViewHolder
                        // sets, and the badge is centred vertically 14 dip from the right edge.
                        imageView {
                            id = R.id.iv_tag
                            setColorFilter("#d8d8d8".parseColor())
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(width = dip(58), height = dip(58)){
                            alignParentRight()
                            centerVertically()
                            rightMargin = dip(14)
                        }
                    }
                }
            }
            ViewHolder(itemRoot)
        }
    }

    /**
     * Looks up each child view once when the holder is created. The safe casts leave a field null
     * if the id is missing or has another view type, which is why every use in onBindViewHolder
     * goes through ?.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        private val itemRoot = view
        /**
         * This is the RelativeLayout with id container; binding changes its alpha and click
         * listener.
         */
        val container: View? = itemRoot.findViewById(R.id.container)
        val typeView: TextView? = itemRoot.findViewById<View>(R.id.tv_type) as? TextView
        val tagView: TextView? = itemRoot.findViewById<View>(R.id.tv_tag) as? TextView
        val nameView: TextView? = itemRoot.findViewById<View>(R.id.tv_name) as? TextView
        val introView: TextView? = itemRoot.findViewById<View>(R.id.tv_intro) as? TextView
        val dateView: TextView? = itemRoot.findViewById<View>(R.id.tv_date) as? TextView
        val iconView: ImageView? = itemRoot.findViewById<View>(R.id.iv_tag) as? ImageView
    }
}
