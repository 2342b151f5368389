/*
 * Feeds a RecyclerView with the user's coupons, followed by one footer row at the last position.
 * onCreateViewHolder builds either a FooterViewHolder or an Anko-built coupon card whose child
 * views carry fixed ids. The nested ViewHolder looks those ids up once, so onBindViewHolder can
 * fill them from the UserCouponBean at the same position. Binding picks the scene tag, the amount
 * text by coupon type, a shortened validity range, and a stamp image and opacity by status. The
 * dimUnusable flag fades coupons other than usable online ones and hides the footer, and the
 * device language, read once at construction, switches text size, discount math and stamp images.
 */
package com.torlevia.spacin.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.UserCouponDetailActivity
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.components.FooterComponent
import com.torlevia.spacin.components.FooterSlots
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import java.math.BigDecimal

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The list is read by position on every bind and its size is used on every count, so changes to it
 * need the matching RecyclerView notify call before they show.
 */
class UserMallCouponAdapter(
    val context: Context,
    private val list: MutableList<UserCouponBean>,
    private val dimUnusable: Boolean
) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Set only when the footer row is created, so it stays null until the RecyclerView first asks
     * for that row; other classes may read it but cannot replace it.
     */
    var footerHolder:FooterViewHolder?=null
        private set
    private var language = "en"

    /**
     * The language is read once here, so a locale change after the adapter is built is not seen
     * until a new adapter is made.
     */
    init {
        language = context.resources.configuration.locale.language
    }

    /**
     * The last position always gets the footer type 10086, the same value onCreateViewHolder
     * tests; every other position is a coupon, so list indexes equal adapter positions.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position){
            // 最后一项为footer
            itemCount-1-> 10086
            else-> ITEM_COUPON
        }
    }

    /**
     * Adds the footer slots from FooterSlots to the coupon count; getItemViewType treats the final
     * index as the footer.
     */
    override fun getItemCount(): Int {
        return list.size+FooterSlots.getOne()
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType){
            10086->{
                // Keeps the new footer holder in footerHolder so it can be reached later; in dim
                // mode the footer is asked to hide right away.
                footerHolder = FooterViewHolder(
                    FooterComponent().createView(AnkoContext.create(viewGroup.context, viewGroup, false)),
                    context
                )
                if (dimUnusable) footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                footerHolder!!
            }
            else-> ViewHolder(with(AnkoContext.create(context, false)){
                // Builds the coupon card: a tag at top left, a 100×96 dp amount column, a text
                // column to its right and a 58 dp stamp image aligned right. The ids set here are
                // what ViewHolder looks up, so renaming one breaks binding.
                frameLayout {
                    relativeLayout {
                        id= R.id.container
                        backgroundResource= R.drawable.bg_mall_coupon
                        textView{
                            id= R.id.tv_type
                            gravity= Gravity.CENTER
                            textColor="#1890ff".parseColor()
                            textSize=12F
                            backgroundResource= R.drawable.background_coupon_tag_blue
                            rightPadding=dip(6)
                            minWidth=dip(40)
                        }.lparams(wrapContent, dip(22)){
                            margin=dip(1.5f)
                        }
                        verticalLayout {
                            id= R.id.tv_tag
                            gravity=Gravity.CENTER
                            textView{
                                id= R.id.tv_param
                                textSize=if (language=="en") 22F else 25F
                                textColor="#42B8AC".parseColor()
                                gravity= Gravity.CENTER
                            }
                            textView{
                                id= R.id.tv_limit
                                topPadding=dip(6)
                                textSize=12F
                                textColor="#42B8AC".parseColor()
                                gravity= Gravity.CENTER
                            }
                        }.lparams(dip(100), dip(96))
                        verticalLayout {
                            topPadding=dip(14)
                            rightPadding=dip(16)
                            textView {
                                id= R.id.tv_name
                                textSize=14f
                                textColor="#42B8AC".parseColor()
                                singleLine=true
                                ellipsize= TextUtils.TruncateAt.END
                            }
                            textView {
                                id= R.id.tv_intro
                                textSize=11f
                                textColor="#42B8AC".parseColor()
                                singleLine=true
                                ellipsize= TextUtils.TruncateAt.END
                            }.lparams{
                                topMargin=dip(8)
                            }
                            textView {
                                id= R.id.tv_date
                                textSize=11f
                                textColor="#42B8AC".parseColor()
                                singleLine=true
                                ellipsize= TextUtils.TruncateAt.END
                            }.lparams{
                                topMargin=dip(12)
                            }
                        }.lparams(matchParent, dip(96)){
                            rightOf(R.id.tv_tag)
                        }
                        imageView {
                            id=R.id.iv_tag
                            scaleType=ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(58), dip(58)){
                            alignParentRight()
                            centerVertically()
                            rightMargin=dip(14)
                        }
                    }

                }

            })
        }
    }

    /**
     * Only coupon holders are bound and the footer holder is left untouched. Every view is set on
     * each call because holders are recycled and would otherwise keep the previous coupon's
     * values.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        if (vh is ViewHolder){
            val en = language == "en"
            val item = list[position]


            // sceneType 1 gets the blue offline tag; any other value gets the yellow online tag.
            if (item.sceneType == 1) {
                vh.typeView?.backgroundResource = R.drawable.background_coupon_tag_blue
                vh.typeView?.textColor = "#1890ff".parseColor()
                vh.typeView?.text = context.getString(R.string.coupon_offline_tab_short)
            } else {
                vh.typeView?.backgroundResource = R.drawable.background_coupon_tag_yellow
                vh.typeView?.textColor = "#FAB834".parseColor()
                vh.typeView?.text = context.getString(R.string.coupon_online_tab_short)
            }

            // Hidden first and shown again only for types 1 and 2, so a holder recycled from one
            // of those types does not keep a stale threshold under a type 0 discount.
            vh.limitView?.visibility = View.GONE

            when(item.type){
                0->{
                    var quota=item.quota.toDouble()
                    // For English the quota is turned into a percentage off: a quota of 8.5
                    // becomes 100 − 85 = 15.0. Other languages pass the quota unchanged.
                    if (language == "en") quota = BigDecimal(100).subtract(BigDecimal(quota*10)).toDouble()
                    vh.paramView?.text=context.getString(R.string.coupon_discount, quota)
                }
                1->{
                    vh.paramView?.text=item.quota.toString()
                    vh.limitView?.visibility = View.VISIBLE
                    // An atLeastMoney of exactly 0 shows the no-threshold text; any other amount
                    // is formatted into the threshold string.
                    vh.limitView?.text = if (item.atLeastMoney == 0F)
                        context.getString(R.string.coupon_no_threshold)
                    else{
                        context.getString(R.string.coupon_decrement,item.atLeastMoney.toDouble())
                    }
                }
                2->{
                    vh.paramView?.text=item.quota.toString()
                    vh.limitView?.visibility = View.VISIBLE
                    vh.limitView?.text = context.getString(R.string.coupon_no_threshold)
                }
            }
            vh.nameView?.text=item.couponName
            vh.introView?.text=item.spaceName
            // Each time is cut before its last colon, and a null or blank time becomes an empty
            // string.
            val start=if (item.validStartTime!=null) {
                if (!item.validStartTime.isNullOrBlank()){
                    item.validStartTime!!.substring(0, item.validStartTime!!.lastIndexOf(":"))
                }else{
                    ""
                }
            }else{
                ""
            }
            val end=if (item.validEndTime!=null) {
                if (!item.validEndTime.isNullOrBlank()){
                    item.validEndTime!!.substring(0, item.validEndTime!!.lastIndexOf(":"))
                }else{
                    ""
                }
            }else{
                ""
            }
            // The range is shown only when both ends are present. A value shaped like YYYY-MM-DD
            // hh:mm:ss becomes YYYY.MM.DD: the seconds were cut above, dashes become dots, and
            // everything after the first space is dropped.
            vh.dateView?.text=if (start.isBlank()||end.isBlank()){
                ""
            }else{
                val startStr=start.replace("-",".")
                var end1=end.replace("-",".")
                val startStr1=if (startStr.contains(" ")){
                    startStr.split(" ")[0]
                }else{
                    startStr
                }
                if (end1.contains(" ")){
                    end1=end1.split(" ")[0]
                }
                "$startStr1 ~ $end1"
            }
            // 置灰模式下只有可用的线上券保持原色
            val colorEnable= !dimUnusable|| (item.sceneType == 2 && item.usableFlag)
            // colorEnable, computed just above, is true for every coupon when dimming is off; in
            // dim mode it is true only for a usable coupon with sceneType 2.
            vh.tagImage?.visibility=View.VISIBLE
            // Status 0 clears the stamp and uses colorEnable for opacity. Statuses 1, 2 and 3 show
            // the used, expired or suspended stamp in the language's variant and always fade the
            // card to half opacity.
            when(item.status){
                0->{
                    vh.tagImage?.imageResource = 0
                    vh.container?.alpha = if (colorEnable) 1F else 0.5F
                }
                2->{
                    vh.tagImage?.imageResource = if (en) R.drawable.ic_coupon_expired_en else R.drawable.ic_coupon_expired
                    vh.container?.alpha = 0.5F
                }
                1->{
                    vh.tagImage?.imageResource = if (en) R.drawable.ic_coupon_used_en else R.drawable.ic_coupon_used
                    vh.container?.alpha = 0.5F
                }
                3->{
                    vh.tagImage?.imageResource = if (en) R.drawable.ic_coupon_suspend_en else R.drawable.ic_coupon_suspend
                    vh.container?.alpha = 0.5F
                }
            }
            // Tints whichever stamp was set with the same teal as the card's text.
            vh.tagImage?.setColorFilter("#42B8AC".parseColor())


            // A tap opens the coupon's detail screen only when the adapter's context is an
            // Activity, because that context is what start receives.
            vh.container?.onNoDoubleClick {
                if (context is Activity){
                    UserCouponDetailActivity.start(context,item.id)
                }
            }
        }
    }

    /**
     * 优惠券条目的ViewHolder
     */
    class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
        private val rootView=view
        /**
         * The as? casts make each field null when the id is absent or the view has another type,
         * which is why binding uses ?. on every one of them.
         */
        val container=rootView.findViewById(R.id.container) as? View
        val typeView = rootView.findViewById(R.id.tv_type) as? TextView
        val paramView = rootView.findViewById(R.id.tv_param) as? TextView
        val limitView = rootView.findViewById(R.id.tv_limit) as? TextView
        val nameView = rootView.findViewById(R.id.tv_name) as? TextView
        val introView = rootView.findViewById(R.id.tv_intro) as? TextView
        val dateView = rootView.findViewById(R.id.tv_date) as? TextView
        val tagImage = rootView.findViewById(R.id.iv_tag) as? ImageView
    }


    companion object {
        /**
         * View type for coupon rows; any type other than the footer's 10086 is built as a coupon
         * card.
         */
        const val ITEM_COUPON=0
    }
}
