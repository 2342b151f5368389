/*
 * Shows the details of one mall coupon. initViews reads the locale language and the coupon id from
 * the launching intent, builds the Anko layout, then starts loading the coupon from
 * MallCouponRepository. The result arrives on the main thread, and handleResult passes a non-null
 * bean to updateView. updateView fills the views by id, formats the coupon type text for the
 * current language and sets up the bottom button from the coupon status. The content area and the
 * bottom bar stay hidden until that happens, so the layout has to exist before the load is
 * started.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.MallCouponBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.dialog.SpaceCouponShareFragment
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.setWrapContentHeight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Screen for one coupon, opened through start with the coupon id as a string extra.
 */
class SpaceCouponDetailActivity : RxReturnableActivity() {

    /**
     * Holds the default until initViews replaces it with the locale's language code; updateView
     * compares it with "en" to pick the English number formats.
     */
    private var language: String = "en"
    /**
     * Stays 0 when the intent carries no usable id; it is filled only in initViews.
     */
    private var couponId: Long = 0L


    /**
     * Fetches the coupon on the io scheduler and handles the result on the main thread, because
     * handleResult touches views. The stream is bound to the activity lifecycle through the base
     * class. Only a success handler is given.
     */
    private fun loadMallCoupon() {
        MallCouponRepository.getMallCoupon(couponId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe {
                // Each emitted result goes to handleResult.
                handleResult(it)
            }
    }

    private fun handleResult(logicResult: LogicResult<*>) {
        // Data that is null leaves the screen as built, with the content and the bottom bar still
        // hidden.
        val bean = logicResult.data as MallCouponBean?
        if (null != bean) {
            updateView(bean)
        }
    }

    /**
     * Writes every bean field into the views created by CouponDetailUi, found by id. It has to run
     * after setContentView, or each findViewById returns null and the safe calls skip the update.
     */
    private fun updateView(bean: MallCouponBean) {
        LogUtils.logJson(bean)

        // Both were created GONE, so they appear only once a coupon has been loaded.
        findViewById<View>(R.id.container)?.visibility = View.VISIBLE
        findViewById<View>(R.id.bottom)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.coupon_text_name)?.text = bean.name


        // Only the exact code "en" counts as English; every other language keeps the raw quota
        // values.
        val isEN = language == "en"

        val type = bean.type

        // Builds the type description. Type 0 is a discount, type 1 a spend threshold with an
        // amount off, and type 2 an amount with no threshold. Any other type gives an empty text.
        val s = when (type) {
            0 -> {
                // An extentRule of 0 means a random range from quota to maxQuota; any other value
                // means a fixed quota.
                if (bean.extentRule == 0) {
                    var low = bean.quota.toDouble()
                    var hight = bean.maxQuota.toDouble()
                    // English texts show the discount as the percentage taken off
                    if (isEN) {
                        // Turns the quota into the percentage taken off. For example, 8.5 becomes
                        // 100 − 85 = 15.
                        low = BigDecimal(100).subtract(BigDecimal(low * 10L)).toDouble()
                        hight = BigDecimal(100).subtract(BigDecimal(hight * 10L)).toDouble()
                    }
                    if (isEN)
                        // After the conversion the larger quota gives the smaller percentage, so
                        // the English text passes hight before low. For example, quota 8 and
                        // maxQuota 9 become low 20 and hight 10, and the text lists 10 then 20.
                        getString(R.string.coupon_type_discount_intro_random, bean.grantCount, hight, low)
                    else
                        getString(R.string.coupon_type_discount_intro_random, bean.grantCount, low, hight)
                } else {
                    val quota: Double = bean.quota.toDouble()
                    val v = if (isEN)
                        // Same conversion as the random case. For example, quota 9 gives 100 − 90
                        // = 10.
                        BigDecimal(100).subtract(BigDecimal(quota * 10L)).toDouble()
                    else
                        quota
                    getString(R.string.coupon_type_discount_intro, bean.grantCount, v)
                }
            }
            1 -> {
                if (bean.extentRule == 0) {
                    // Format arguments are the grant count, the minimum spend, and the random
                    // range from quota to maxQuota.
                    getString(R.string.coupon_type_decrement_intro_random, bean.grantCount, bean.atLeastMoney, bean.quota, bean.maxQuota)
                } else {
                    getString(R.string.coupon_type_decrement_intro, bean.grantCount, bean.atLeastMoney, bean.quota)
                }
            }
            2 -> {
                // Only the grant count and the amount are needed, because this type has no minimum
                // spend.
                getString(R.string.coupon_type_no_threshold_intro, bean.grantCount, bean.quota)
            }
            else -> ""
        }




        // A sceneType of 1 means offline; every other value is shown as online.
        findViewById<TextView>(R.id.coupon_view_scene)?.text =
            getString(if (bean.sceneType == 1) R.string.coupon_offline else R.string.coupon_online)

        // A scopeType of 1 covers everything. Any other value shows the partial range and reveals
        // the link that lists the usable products.
        if (bean.scopeType == 1) {
            findViewById<TextView>(R.id.coupon_view_range)?.text = getString(R.string.coupon_range_all)
        } else {
            findViewById<TextView>(R.id.coupon_view_range)?.text = getString(R.string.coupon_range_part)
            findViewById<TextView>(R.id.coupon_view_range_tab_click)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_view_range_tab_click)?.onNoDoubleClick {
                // Opens the usable-products list for this coupon's space and products.
                MallCouponUsableActivity.start(this@SpaceCouponDetailActivity, bean.spaceId, bean.productIds)
            }
        }

        findViewById<TextView>(R.id.coupon_text_type)?.text = s
        val sit = getString(R.string.coupon_detail_situation_item_number, bean.usedCount, bean.receiveCount, bean.grantCount)
        // The situation string goes through Html.fromHtml, so markup in the resource is rendered
        // and not shown as text.
        val sp = Html.fromHtml(sit)
        findViewById<TextView>(R.id.coupon_text_situation)?.text = sp
        // Stays empty when the coupon has a date range and either end is missing.
        var validTime = ""
        if (bean.validityType == 0) {
            // Keeps only the text before the first space, so a date-time value shows just its date
            // part.
            val start = bean.startUseTime?.let { it.substring(0, it.indexOf(" ")) } ?: ""
            val end = bean.endUseTime?.let { it.substring(0, it.indexOf(" ")) } ?: ""
            if (!start.isBlank() && !end.isBlank()) {
                validTime = "$start ~ $end"
            }
        } else {
            // Any validityType other than 0 means the coupon is valid for fixedTerm days after it
            // is claimed.
            validTime = getString(R.string.coupon_valid_after, bean.fixedTerm)
            // Makes the unit singular when fixedTerm is 1; this only changes texts that contain
            // "days", which are the English ones.
            if (validTime.contains("days") && bean.fixedTerm == 1) {
                validTime = validTime.replace("days", "day")
            }
        }
        findViewById<TextView>(R.id.coupon_text_limit)?.text = validTime
        findViewById<TextView>(R.id.coupon_text_rule)?.text = bean.useRule


        // The button starts dimmed, and its click handler is set to do nothing. Only a
        // distributable active coupon below gets full opacity and a real handler.
        findViewById<TextView>(R.id.coupon_view_share)?.alpha = 0.5f
        findViewById<TextView>(R.id.coupon_view_share)?.onNoDoubleClick {
        }
        when {
            // Status 0 means active: the coupon is emptied once every granted copy has been
            // received, it can be shared when distributeType is 1, and otherwise the bottom bar is
            // hidden again.
            bean.status == 0 -> {
                when {
                    //是否可领取
                    bean.grantCount == bean.receiveCount -> {
                        val share = findViewById<TextView>(R.id.coupon_view_share)
                        share?.text = getString(R.string.coupon_emptied)
                    }
                    bean.distributeType == 1 -> {
                        val share = findViewById<TextView>(R.id.coupon_view_share)
                        share?.text = getString(R.string.coupon_detail_share)
                        share?.alpha = 1f
                        share?.onNoDoubleClick {
                            val context = this@SpaceCouponDetailActivity
                            val kit = context.getString(R.string.coupon_share_content)
                            // Asks the user to confirm before showing the share dialog for this
                            // bean; cancelling only closes the alert.
                            context.alert(kit, getString(R.string.coupon_share_title)) {
                                val confirm = getString(R.string.coupon_share_continue)
                                positiveButton(confirm) {
                                    SpaceCouponShareFragment.showCouponShareDialog(context, bean)
                                }
                                val cancel = getString(R.string.cancel)
                                negativeButton(cancel) {
                                }
                            }.show()
                        }
                    }
                    else -> {
                        findViewById<View>(R.id.bottom)?.visibility = View.GONE
                    }
                }
            }
            // Statuses 1 and 2 only relabel the dimmed button. Any other status keeps the default
            // share label.
            bean.status == 1 -> {
                findViewById<TextView>(R.id.coupon_view_share)?.text = getString(R.string.coupon_suspend)
            }
            bean.status == 2 -> {
                findViewById<TextView>(R.id.coupon_view_share)?.text = getString(R.string.coupon_expired)
            }
        }
    }


    /**
     * Runs the setup in order: read the language, read the id, build the layout, then load.
     * Loading must come after the layout so that updateView can find the views.
     */
    override fun initViews() {
        language = resources.configuration.locale.language
        // The id travels as a string, matching start, and is parsed to a Long here. A missing or
        // blank extra leaves couponId at 0.
        val extra = intent.getStringExtra("couponId")
        if (!extra.isNullOrBlank()) {
            couponId = extra.toLong()
        }

        CouponDetailUi().setContentView(this)

        loadMallCoupon()
    }

    companion object {

        /**
         * Passes the id as a string extra under the "couponId" key that initViews reads.
         */
        fun start(activity: Activity, couponId: String) {
            val intent = Intent(activity, SpaceCouponDetailActivity::class.java)
            intent.putExtra("couponId", couponId)
            activity.startActivity(intent)
        }
    }

    /**
     * Builds the screen: a toolbar, a scrolling content column that is hidden until data arrives,
     * and a hidden bottom bar with one button. The views that updateView fills carry ids.
     */
    inner class CouponDetailUi : AnkoComponent<SpaceCouponDetailActivity> {
        override fun createView(ui: AnkoContext<SpaceCouponDetailActivity>): View = with(ui) {
            verticalLayout {

                backgroundColor = "#f6f6f6".parseColor()

                //toolbar
                val toolbar = ToolbarTitleComponent()
                // The toolbar component is inflated with its own AnkoContext and then added to
                // this column as a child.
                val toolbarTitle = toolbar.createView(AnkoContext.create(context))
                toolbar.setTitle(ui.owner.getString(R.string.coupon_detail))
                addView(toolbarTitle)

                nestedScrollView {
                    scrollBarSize = 0
                    verticalLayout {
                        // This id is what updateView uses to show the content once a coupon has
                        // loaded.
                        id = R.id.container
                        visibility = View.GONE

                        padding = dip(14)
                        verticalLayout {
                            backgroundResource = R.drawable.background_content_white_4
                            padding = dip(16)

                            textView {
                                id = R.id.coupon_text_name
                                textSize = 20f
                                textColor = "#333333".parseColor()
                                setWrapContentHeight()
                            }.lparams {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }

                            val margin = dip(10)

                            linearLayout {
                                textView {
                                    text = getString(R.string.coupon_detail_scene_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }

                                textView {
                                    id = R.id.coupon_view_scene
                                    leftPadding = margin
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams {
                                topMargin = dip(14)
                            }

                            linearLayout {
                                textView {
                                    text = getString(R.string.coupon_detail_range_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }

                                linearLayout {
                                    textView {
                                        id = R.id.coupon_view_range
                                        leftPadding = margin
                                        textSize = 13f
                                        textColor = "#555555".parseColor()
                                    }


                                    // Hidden link that updateView shows only for coupons with a
                                    // partial scope.
                                    textView {
                                        visibility = View.GONE
                                        id = R.id.coupon_view_range_tab_click
                                        textSize = 13f
                                        textColor = "#66C2B9".parseColor()
                                        val u = "查看详情"
                                        text = u
                                        horizontalPadding = dip(8)
                                    }
                                }
                            }.lparams {
                                topMargin = dip(8)
                            }

                            linearLayout {
                                textView {
                                    text = getString(R.string.coupon_detail_type_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }

                                textView {
                                    id = R.id.coupon_text_type
                                    leftPadding = margin
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams {
                                topMargin = dip(8)
                            }

                            linearLayout {
                                textView {
                                    text = getString(R.string.coupon_detail_situation_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }

                                textView {
                                    id = R.id.coupon_text_situation
                                    leftPadding = margin
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams {
                                topMargin = dip(8)
                            }

                            linearLayout {
                                textView {
                                    text = getString(R.string.coupon_detail_limit_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }

                                textView {
                                    id = R.id.coupon_text_limit
                                    leftPadding = margin
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams {
                                topMargin = dip(8)
                            }
                        }


                        verticalLayout {
                            backgroundResource = R.drawable.background_content_white_4
                            padding = dip(16)

                            textView {
                                text = getString(R.string.coupon_detail_rule_item)
                                textSize = 13f
                                textColor = "#aaaaaa".parseColor()
                            }

                            textView {
                                id = R.id.coupon_text_rule
                                topPadding = dip(8)
                                textSize = 13f
                                textColor = "#555555".parseColor()
                            }



                            textView {
                                topPadding = dip(8)
                                text = getString(R.string.coupon_detail_rule_tips)
                                textSize = 11f
                                textColor = "#333333".parseColor()
                                setWrapContentHeight()
                            }
                        }.lparams(width = matchParent) {
                            topMargin = dip(14)

                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams(width = wrapContent) {
                    width = matchParent
                    weight = 1f
                }

                // Hidden until updateView runs. It is hidden again for active coupons that cannot
                // be shared and are not emptied.
                verticalLayout {
                    id = R.id.bottom
                    visibility = View.GONE
                    backgroundColor = Color.WHITE
                    padding = dip(16)
                    textView {
                        // updateView changes this button's label, opacity and click action
                        // according to the coupon status.
                        id = R.id.coupon_view_share
                        textColor = Color.WHITE
                        backgroundResource = R.drawable.background_button_cyan
                        textSize = 15f
                        gravity = Gravity.CENTER
                        text = getString(R.string.coupon_detail_share)
                    }.lparams(width = matchParent) {
                        height = dip(44)
                    }
                }.lparams(width = matchParent)
            }
        }
    }
}
