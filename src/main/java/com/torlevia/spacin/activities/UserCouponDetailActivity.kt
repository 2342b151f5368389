/*
 * Shows the detail of one user coupon: initViews reads the coupon id from the launching intent,
 * builds the Anko layout, then loads the coupon through MallCouponRepository. When the coupon
 * arrives, updateView fills the views and starts QR generation on a background coroutine, and
 * loadSpaceRole fetches the coupon's space to decide whether the bottom verification bar appears.
 * The confirm button opens a dialog that calls checkCoupon and, on code 0, reloads the coupon so
 * the view shows the new status. The layout must be set before any load, because every update
 * finds its views by id with findOptional.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.repository.SpaceRepository
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.setStrokeText
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Screen for one coupon, started through Launcher.start with the coupon id as an extra.
 */
class UserCouponDetailActivity : RxReturnableActivity() {

    /**
     * Id sent to getUserCoupon; it stays 0 when the extra is missing or blank.
     */
    private var couponId: Long = 0

    /**
     * The content view is set before loadCoupon so that the callbacks of the request can find the
     * views by id.
     */
    override fun initViews() {
        // Launcher.start puts the id in as a String, so it is read as a String here and converted
        // to Long below.
        val couponIdExtra = intent.getStringExtra("couponId")
        if (!couponIdExtra.isNullOrBlank()) {
            couponId = couponIdExtra.toLong()
        }
        UiLayout().setContentView(this)
        isWindowTranslucent()
        loadCoupon()
    }

    private fun isWindowTranslucent() {
    }

    /**
     * Encodes the QR bitmap on a GlobalScope coroutine so the encoding stays off the main thread;
     * only the setImageBitmap call switches back to Dispatchers.Main.
     */
    private fun createQRCodeImage(content: String) {
        GlobalScope.launch {
            // The bitmap is 200dp square, with dark modules on a white background; the last
            // argument passes no logo.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(
                content,
                BGAQRCodeUtil.dp2px(this@UserCouponDetailActivity, 200f),
                Color.parseColor("#0D0E15"),
                Color.parseColor("#FFFFFF"),
                null
            )
            withContext(Dispatchers.Main) {
                findOptional<ImageView>(R.id.imageView)?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Fills every detail field from the loaded coupon, and runs again after each reload, for
     * example after a successful check.
     */
    private fun updateView(c: UserCouponBean) {
        LogUtils.logJson(c)
        // The container is created GONE in UiLayout, so nothing is visible until the first coupon
        // arrives.
        findOptional<View>(R.id.container)?.visibility = View.VISIBLE
        // Only the English locale changes how the discount is worded below.
        val isEn = resources.configuration.locale.language == "en"
        // The QR payload is the coupon id with a "coupon:" prefix, so an id of "42" encodes
        // "coupon:42".
        this.createQRCodeImage("coupon:${c.id}")
        findOptional<TextView>(R.id.coupon_view_code)?.text = c.id
        findOptional<TextView>(R.id.coupon_text_name)?.text = c.couponName
        // sceneType 1 picks the offline label; every other value, including 0, picks the online
        // one.
        findOptional<TextView>(R.id.coupon_view_scene)?.text = getString(
            if (c.sceneType == 1) R.string.coupon_offline
            else R.string.coupon_online
        )
        findOptional<TextView>(R.id.coupon_view_range)?.text = c.spaceName
        // scopeType 1 shows the all-range label; any other value shows the partial label and
        // reveals the link that lists where the coupon is usable.
        if (c.scopeType == 1) {
            findOptional<TextView>(R.id.coupon_view_range_tab)?.text = getString(R.string.coupon_range_all)
        } else {
            findOptional<TextView>(R.id.coupon_view_range_tab)?.text = getString(R.string.coupon_range_part)
            findOptional<TextView>(R.id.coupon_view_range_tab_click)?.visibility = View.VISIBLE
            // Opens MallCouponUsableActivity for this coupon's space and product ids.
            findOptional<TextView>(R.id.coupon_view_range_tab_click)?.onNoDoubleClick {
                MallCouponUsableActivity.start(this@UserCouponDetailActivity, c.spaceId, c.productIds)
            }
        }
        // Builds the condition text from the coupon type: 0 is a discount, 1 is an amount off
        // above atLeastMoney, 2 is an amount off with no threshold, and any other type leaves the
        // text empty.
        val variable: String = when (c.type) {
            0 -> {
                // Example: a quota of 8 gives 100 − 80 = 20.0 in English, while other locales pass
                // 8.0 straight to the format string.
                val quota = c.quota.toDouble()
                if (isEn) {
                    // English shows the discount as 100 - quota * 10
                    getString(
                        R.string.coupon_detail_discount,
                        BigDecimal(100).subtract(BigDecimal(quota * 10)).toDouble()
                    )
                } else {
                    getString(R.string.coupon_detail_discount, quota)
                }
            }
            1 -> {
                getString(R.string.coupon_detail_decrement, c.atLeastMoney, c.quota)
            }
            2 -> {
                getString(R.string.coupon_detail_no_threshold, c.quota)
            }
            else -> ""
        }
        findOptional<TextView>(R.id.coupon_view_condition)?.text = variable
        // The text after the last ':' is dropped and every '-' becomes '.', so "1-2-3 4:5:6" is
        // shown as "1.2.3 4:5".
        val start = c.validStartTime?.substring(
            0,
            c.validStartTime?.lastIndexOf(":") ?: 0
        ) ?: ""
        val end = c.validEndTime?.substring(0, c.validEndTime!!.lastIndexOf(":")) ?: ""
        // The range is shown only when both ends are non-blank; otherwise the field is cleared.
        findOptional<TextView>(R.id.coupon_view_time)?.text = if (start.isNotBlank() && end.isNotBlank()) {
            "${start.replace("-", ".")} ~ ${end.replace("-", ".")}"
        } else {
            ""
        }
        findOptional<TextView>(R.id.coupon_text_rule)?.text = c.useRule
        // textView is the translucent overlay on the QR image, and button_confirm is the
        // verification button in the bottom bar.
        val tipView = findOptional<TextView>(R.id.textView)
        val btn = findOptional<TextView>(R.id.button_confirm)
        // Statuses 1, 2 and 3 show the overlay with the status text, dim the button to half alpha
        // and give it an empty action. Every other status hides the overlay and lets the button
        // open the confirm dialog.
        when (c.status) {
            1 -> {
                tipView?.visibility = View.VISIBLE
                tipView?.text = getString(R.string.coupon_user_tag_used)
                btn?.text = getString(R.string.coupon_verification_already)
                btn?.alpha = 0.5f
                btn?.onNoDoubleClick {}
            }
            2 -> {
                tipView?.visibility = View.VISIBLE
                tipView?.text = getString(R.string.coupon_user_tag_expired)
                btn?.text = getString(R.string.coupon_user_tag_expired)
                btn?.alpha = 0.5f
                btn?.onNoDoubleClick {}
            }
            3 -> {
                tipView?.visibility = View.VISIBLE
                tipView?.text = getString(R.string.coupon_suspend)
                btn?.text = getString(R.string.coupon_suspend)
                btn?.alpha = 0.5f
                btn?.onNoDoubleClick {}
            }
            else -> {
                tipView?.visibility = View.GONE
                btn?.text = getString(R.string.coupon_verification)
                btn?.alpha = 1f
                btn?.onNoDoubleClick {
                    // Passes the String id of the coupon, not the Long couponId field.
                    showConfirmUsedDialog(c.id)
                }
            }
        }
    }

    /**
     * Asks the user to confirm before the coupon is checked; cancelling does nothing.
     */
    private fun showConfirmUsedDialog(couponId: String) {
        this.alert(getString(R.string.coupon_confirm_used)) {
            positiveButton(getString(R.string.confirm)) {
                // Code 0 reloads the coupon, so updateView shows the new status and button state.
                // Code −1 shows the can't-use toast, and any other code goes to showApiError.
                MallCouponRepository.checkCoupon(couponId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .compose(this@UserCouponDetailActivity.bindToLifecycle())
                        .subscribe {
                            when (it.code) {
                                0 -> {
                                    loadCoupon()
                                }
                                -1 -> {
                                    Toast.makeText(this@UserCouponDetailActivity, R.string.coupon_code_cant_use, Toast.LENGTH_SHORT).show()
                                }
                                else -> {
                                    //其他处理错误
                                    showApiError(it.code, null, null)
                                }
                            }
                        }
            }
            negativeButton(getString(R.string.cancel)) {

            }
        }.show()
    }

    /**
     * Receives the result of requestSpace and decides whether the verification bar is shown.
     */
    private fun applySpaceRole(result: LogicResult<*>) {
        // A null Space, or a null role, falls back to 3, which keeps the bar hidden.
        val role = (result.data as Space?)?.role ?: 3
        // The bottom bar is only shown for roles below 3
        findOptional<View>(R.id.bottom)?.visibility = if (role < 3) View.VISIBLE else View.GONE
    }

    /**
     * Requests the coupon for couponId; the result always goes to onCouponLoaded.
     */
    private fun loadCoupon() {
        MallCouponRepository.getUserCoupon(couponId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this@UserCouponDetailActivity.bindToLifecycle())
                .subscribe(::onCouponLoaded)
    }

    /**
     * With data, it fills the views and then requests the space role. With null data, it shows the
     * error toast and closes the screen.
     */
    private fun onCouponLoaded(result: LogicResult<*>) {
        val data = result.data as UserCouponBean?
        data?.let {
            this.updateView(it)
            this.loadSpaceRole(it.spaceId)
        }
        if (result.data == null) {
            Toast.makeText(this, R.string.coupon_code_error, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * The second request depends on the spaceId of the loaded coupon, so it only starts from
     * onCouponLoaded.
     */
    private fun loadSpaceRole(spaceId: Long) {
        SpaceRepository.requestSpace(spaceId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .subscribe(this::applySpaceRole)
    }

    companion object Launcher {
        /**
         * Starts the detail screen, putting the id under the same "couponId" key that initViews
         * reads.
         */
        fun start(activity: Activity, couponId: String) {
            val intent = Intent(activity, UserCouponDetailActivity::class.java)
            intent.putExtra("couponId", couponId)
            activity.startActivity(intent)
        }
    }

    /**
     * Builds the view tree in code. The ids set here are the ones updateView, applySpaceRole and
     * createQRCodeImage look up later.
     */
    inner class UiLayout : AnkoComponent<UserCouponDetailActivity> {

        override fun createView(ui: AnkoContext<UserCouponDetailActivity>): View = ui.run {
            verticalLayout {
                backgroundColor = "#f6f6f6".parseColor()
                //首先是标题栏
                val toolbar = ToolbarTitleComponent()
                // The toolbar component is inflated in its own AnkoContext and added as the first
                // child, so it stays above the scroll area.
                val toolbarView = toolbar.createView(AnkoContext.create(context))
                toolbar.setTitle(owner.getString(R.string.coupon_detail))
                addView(toolbarView)
                nestedScrollView {
                    scrollBarSize = 0
                    verticalLayout {
                        // Hidden until updateView makes it visible, so an empty card is never
                        // shown while the coupon loads.
                        id = R.id.container
                        visibility = View.GONE
                        val padding = dip(14)
                        setPadding(padding, padding, padding, padding)
                        verticalLayout {
                            setBackgroundResource(R.drawable.background_content_white_4)
                            val padding = dip(16)
                            setPadding(padding, padding, padding, padding)
                            textView {
                                id = R.id.coupon_text_name
                                textSize = 20f
                                textColor = "#333333".parseColor()
                                setStrokeText()
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            // A 194dp square frame that holds the QR image, with the status
                            // overlay stacked on top of it; both match the frame's size.
                            relativeLayout {
                                imageView {
                                    id = R.id.imageView
                                    val padding = dip(10)
                                    setPadding(padding, padding, padding, padding)
                                }.lparams(matchParent, matchParent)
                                textView {
                                    id = R.id.textView
                                    gravity = Gravity.CENTER
                                    textSize = 22f
                                    textColor = "#ffffff".parseColor()
                                    // A semi-transparent black backdrop, so the white status text
                                    // covers the QR code when the coupon is used, expired or
                                    // suspended.
                                    backgroundColor = "#ab000000".parseColor()
                                }.lparams(matchParent, matchParent)
                            }.lparams(dip(194), dip(194)) {
                                gravity = Gravity.CENTER_HORIZONTAL
                                topMargin = dip(24)
                            }
                            textView {
                                id = R.id.coupon_view_code
                                // This placeholder text is replaced by the coupon id in
                                // updateView.
                                text = owner.getString(R.string.coupon_detail_range_item)
                                textSize = 14f
                                textColor = "#333333".parseColor()
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                                topMargin = dip(8)
                            }
                            linearLayout {
                                textView() {
                                    text = owner.getString(R.string.coupon_detail_scene_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }
                                textView() {
                                    id = R.id.coupon_view_scene
                                    leftPadding = dip(10)
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(24)
                            }
                            linearLayout {
                                textView() {
                                    text = owner.getString(R.string.coupon_detail_range_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }
                                // The range name sits above the scope label, and the "view more"
                                // link sits to the right of the label, sharing its bottom edge.
                                relativeLayout {
                                    textView() {
                                        id = R.id.coupon_view_range
                                        leftPadding = dip(10)
                                        textSize = 13f
                                        textColor = "#555555".parseColor()
                                    }
                                    textView() {
                                        id = R.id.coupon_view_range_tab
                                        leftPadding = dip(10)
                                        textSize = 13f
                                        textColor = "#555555".parseColor()
                                    }.lparams(wrapContent, wrapContent) {
                                        addRule(RelativeLayout.BELOW, R.id.coupon_view_range)
                                    }
                                    textView {
                                        id = R.id.coupon_view_range_tab_click
                                        textSize = 13f
                                        textColor = "#66C2B9".parseColor()
                                        text =
                                            owner.getString(R.string.coupon_user_view_more)
                                        horizontalPadding = dip(8)
                                        // Shown only by updateView, and only for a partial scope.
                                        visibility = View.GONE
                                    }.lparams(wrapContent, wrapContent) {
                                        addRule(RelativeLayout.RIGHT_OF, R.id.coupon_view_range_tab)
                                        addRule(RelativeLayout.ALIGN_BOTTOM, R.id.coupon_view_range_tab)
                                    }
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                            }
                            linearLayout {
                                textView() {
                                    text = owner.getString(R.string.coupon_detail_condition_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }
                                textView() {
                                    id = R.id.coupon_view_condition
                                    leftPadding = dip(10)
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                            }
                            linearLayout {
                                textView() {
                                    text = owner.getString(R.string.coupon_detail_time_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }
                                textView() {
                                    id = R.id.coupon_view_time
                                    leftPadding = dip(10)
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                            }
                            linearLayout {
                                textView {
                                    text =
                                        owner.getString(R.string.coupon_detail_user_rule_item)
                                    textSize = 13f
                                    textColor = "#aaaaaa".parseColor()
                                }
                                textView {
                                    id = R.id.coupon_text_rule
                                    leftPadding = dip(10)
                                    textSize = 13f
                                    textColor = "#555555".parseColor()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(8)
                            }
                            textView {
                                topPadding = dip(4)
                                leftPadding = dip(70)
                                text = owner.getString(R.string.coupon_detail_rule_tips)
                                textSize = 11f
                                textColor = "#333333".parseColor()
                                setStrokeText()
                            }
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(wrapContent, wrapContent) {
                    // A width of matchParent with a weight of 1 lets the scroll area take the
                    // leftover height, which keeps the bottom bar at the bottom of the screen.
                    width = matchParent
                    weight = 1f
                }
                verticalLayout {
                    id = R.id.bottom
                    setBackgroundColor(Color.WHITE)
                    val padding = dip(16)
                    setPadding(padding, padding, padding, padding)
                    // Stays hidden until applySpaceRole finds a role below 3.
                    visibility = View.GONE
                    textView {
                        id = R.id.button_confirm
                        // The initial label matches the one updateView sets for coupons that can
                        // still be verified.
                        text = owner.getString(R.string.coupon_verification)
                        textColor = Color.WHITE
                        textSize = 15f
                        gravity = Gravity.CENTER
                        setBackgroundResource(R.drawable.background_button_cyan)
                    }.lparams(matchParent, dip(44))
                }.lparams(matchParent, wrapContent)
            }
        }
    }
}
