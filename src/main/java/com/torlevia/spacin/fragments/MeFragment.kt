/*
 * Builds the profile screen and keeps it in step with the signed-in user. onCreateView stacks an
 * Anko-built header bar (coupon, transaction, message and settings entries) over the inflated
 * layout_me_fragment; initView then inserts the profile block from createHeaderView, sets up the
 * two-page view pager and wires every click. Each onResume while the fragment is not hidden
 * reloads the mini program list and the order summary through the repositories, and redraws name,
 * avatar, signature and introduction from the locally stored self user. As the app bar scrolls,
 * onAppBarOffsetChanged switches the header between a transparent look with white icons and a
 * white look with dark icons, and records which one in headerTransparent. showCouponPoint may run
 * before the views exist, so it parks the request in pendingCouponPoint and initView replays it,
 * while the nested classes build cards and badges, open the full introduction from its span and
 * colour pager tabs.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsOrderActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.MessageActivity
import com.torlevia.spacin.activities.MiniProgramListActivity
import com.torlevia.spacin.activities.PersonalActivity
import com.torlevia.spacin.activities.SettingsActivity
import com.torlevia.spacin.activities.TransactionActivity
import com.torlevia.spacin.activities.UserCouponListActivity
import com.torlevia.spacin.bean.MiniProgramBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.NoScrollViewPager
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.util.StatusBarUtil
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.substringByCodePoints
import com.torlevia.spacin.util.onNoDoubleClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.UI
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import com.torlevia.spacin.activities.MiniProgramDetailActivity
import com.torlevia.spacin.fragments.dialog.UserBriefFragment
import com.torlevia.spacin.services.UserData
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MeFragment : RxBaseFragment() {
    /**
     * Set by initViewPager from the inflated layout; stays null if no NoScrollViewPager with id
     * viewpager is found, and every use goes through ?.
     */
    private var viewPager: NoScrollViewPager? = null
    /**
     * Assigned in initView, where the offset listener that drives the header colours is attached
     * to it.
     */
    private var appBarLayout: AppBarLayout? = null
    /**
     * Set when showCouponPoint runs before the red point view exists; initView shows the point and
     * resets the flag, so one early request is applied exactly once.
     */
    private var pendingCouponPoint = false
    // 头部是否透明状态（即处于封面展示状态）
    var headerTransparent = false
        private set

    /**
     * Returns a RelativeLayout whose first child is the inflated content and whose second child is
     * the header bar; later RelativeLayout children draw on top, so the bar overlays the top of
     * the content instead of pushing it down.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            relativeLayout {
                frameLayout {
                    // Inflated with a null parent, so the XML root's own layout attributes are not
                    // applied; the frame holding it is sized to fill the root just below.
                    addView(View.inflate(requireContext(), R.layout.layout_me_fragment, null))
                }.apply {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                }

                // The header bar gets no background here; onAppBarOffsetChanged paints it white or
                // clears it, and finds it through the me_header id.
                verticalLayout {
                    id = R.id.me_header
                    view {
                    }.lparams {
                        // A spacer as tall as the status bar keeps the 60dp button row below the
                        // status bar; width 0 is enough because it only takes up height in the
                        // vertical layout.
                        height = StatusBarUtil.getHeight(requireContext())
                        width = 0
                    }
                    linearLayout {
                        // The row is right-aligned, so coupon, transaction, message and settings
                        // sit at the right end in that order with the free space to their left.
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        rightPadding = dip(6)

                        // 优惠券按钮
                        relativeLayout {
                            // The whole coupon block, text and dot together, is the click target
                            // that initView wires to openCoupons.
                            id = R.id.me_coupon

                            // 文字
                            textView {
                                id = R.id.me_coupon_text
                                text = owner.getString(R.string.coupon)
                                textColor = "#FFFFFF".parseColor()
                                textSize = 17f
                            }.lparams(wrapContent, wrapContent) {
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                rightMargin = dip(8)
                            }

                            // 小红点
                            cardView {
                                // Starts hidden; showCouponPoint and hideCouponPoint are the only
                                // methods here that change it.
                                id = R.id.me_coupon_red_point
                                setVisibility(View.GONE)
                                cardElevation = 0f
                                setCardBackgroundColor("#F43530".parseColor())
                                // A 4dp corner radius on an 8dp square card draws a full circle.
                                radius = dip(4).toFloat()
                            }.lparams(wrapContent, wrapContent) {
                                width = dip(8)
                                height = dip(8)
                                // Pinned to the text's top-right corner, then moved up 1dp and 8dp
                                // past the text's right edge; those 8dp equal the text's
                                // rightMargin, so the dot sits in the gap beside the text without
                                // widening the block.
                                addRule(RelativeLayout.ALIGN_TOP, R.id.me_coupon_text)
                                addRule(RelativeLayout.ALIGN_RIGHT, R.id.me_coupon_text)
                                topMargin = dip(-1)
                                rightMargin = dip(-8)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // Each text entry is 44dp tall inside the 60dp row, and the row's
                            // vertical centering places it in the middle.
                            height = dip(44)
                            width = wrapContent
                            rightMargin = dip(12)
                        }

                        // 交易按钮
                        relativeLayout {
                            // Wired in initView to openTransaction; its text is recoloured by
                            // onAppBarOffsetChanged along with the coupon text.
                            id = R.id.me_transaction
                            // 文字
                            textView {
                                id = R.id.me_transaction_text
                                text = owner.getString(R.string.transaction_title)
                                textColor = "#FFFFFF".parseColor()
                                textSize = 17f
                            }.lparams(wrapContent, wrapContent) {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            height = dip(44)
                            width = wrapContent
                            rightMargin = dip(15)
                        }

                        // icon
                        imageView {
                            // A 38dp square with 8dp padding leaves 22dp for the drawable;
                            // onAppBarOffsetChanged swaps the image between its white and black
                            // variants.
                            id = R.id.me_message_icon
                            imageResource = R.drawable.ic_message_center_white
                            padding = dip(8)
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(38)
                            height = dip(38)
                        }

                        // icon
                        imageView {
                            // With 9dp padding in the same 38dp square the drawable gets 20dp;
                            // this image is swapped between white and black like the message icon.
                            id = R.id.me_setting_icon
                            imageResource = R.drawable.ic_setting_white
                            padding = dip(9)
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(38)
                            height = dip(38)
                        }

                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        // This 60dp row height is the same dip(60) that initView adds to the
                        // status bar height to get the colour switch threshold.
                        height = dip(60)
                    }
                    view {
                        // Shown only while the header is white. maxOf keeps the line at least one
                        // pixel thick: at density 1.0, dip(0.5f) truncates to 0, so 1 is used
                        // instead.
                        id = R.id.me_header_line
                        visibility = View.GONE
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams(matchParent, maxOf(1, dip(0.5f)))
                }.lparams(matchParent, wrapContent)
            }
        }.view
    }

    /**
     * initView runs here, after onCreateView has returned the view, because it looks everything up
     * through getView() and forces several lookups with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * Runs on every resume, so coming back from any screen opened here redraws the latest user
     * data, mini programs and order counts.
     */
    override fun onResume() {
        super.onResume()
        // isHidden is true only after a fragment transaction has hidden this fragment; nothing is
        // fetched or redrawn in that state.
        if (!isHidden) {
            fetchData()
            updateUserInfo()
        }
    }

    // 初始化
    private fun initView() {
        (getView()?.findViewById<View>(R.id.ll_content_header) as? LinearLayout)?.addView(createHeaderView())
        // Runs after the profile block has been added to ll_content_header, since the pager and
        // its tab labels live in the same inflated layout.
        initViewPager()
        // Worked example for the threshold built below: a 24dp status bar at density 3 is 72px and
        // dip(60) is 180px, so the header turns white once the app bar has scrolled more than
        // 252px.
        val statusBarHeight = StatusBarUtil.getHeight(requireContext())

        // 头部切换为白色背景的滚动阈值
        val gradualOffset = statusBarHeight + requireActivity().dip(60)
        val collapsingToolbarLayout = getView()?.findViewById<View>(R.id.ll_content_header) as? LinearLayout
        // Gives ll_content_header the same threshold as its minimum height, matching the space
        // covered by the overlaid status bar spacer and header row.
        collapsingToolbarLayout?.minimumHeight = gradualOffset

        // Both views are looked up once here and captured by the offset listener, instead of being
        // searched on every scroll step.
        val headerView = getView()?.findViewById<View>(R.id.me_header)
        val headerLine = getView()?.findViewById<View>(R.id.me_header_line)
        appBarLayout = getView()?.findViewById<View>(R.id.content_app_bar) as? AppBarLayout
        // The listener runs on every change of the app bar offset, so the header look follows the
        // scroll continuously rather than only when scrolling stops.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(gradualOffset, headerView, headerLine, appBarLayout, verticalOffset)
        })
        // Replays a showCouponPoint call that arrived before the red point view existed.
        if (pendingCouponPoint) {
            pendingCouponPoint = false
            showCouponPoint()
        }
        // These five entries share one pattern: throttleFirst lets the first tap through and drops
        // any other tap in the following second, bindToLifecycle ends the stream with the
        // fragment, and the !! means each id must exist in the built views.
        RxView.clicks(getView()?.findViewById<View>(R.id.me_setting_icon)!!)
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                openSettings(it)
            }
        RxView.clicks(getView()?.findViewById<View>(R.id.me_message_icon)!!)
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                openMessage(it)
            }
        RxView.clicks(getView()?.findViewById<View>(R.id.me_transaction)!!)
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                openTransaction(it)
            }
        RxView.clicks(getView()?.findViewById<View>(R.id.me_coupon)!!)
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                openCoupons(it)
            }
        RxView.clicks(getView()?.findViewById<View>(R.id.me_edit)!!)
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                openPersonal(it)
            }
        // The mini program and order entries use ?. with onNoDoubleClick, so an entry missing from
        // the view is skipped instead of failing.
        getView()?.findViewById<View>(R.id.me_mini_all)?.onNoDoubleClick {
            MiniProgramListActivity.start(
                requireActivity()
            )
        }
        getView()?.findViewById<View>(R.id.me_order_all)?.onNoDoubleClick {
            // The order entries open GoodsOrderActivity on tabs 0 to 4, in the order all, unpaid,
            // paid, shipping and review.
            GoodsOrderActivity.startWithTab(requireActivity(), 0)
        }
        getView()?.findViewById<View>(R.id.me_order_unpaid)?.onNoDoubleClick {
            GoodsOrderActivity.startWithTab(requireActivity(), 1)
        }
        getView()?.findViewById<View>(R.id.me_order_paid)?.onNoDoubleClick {
            GoodsOrderActivity.startWithTab(requireActivity(), 2)
        }
        getView()?.findViewById<View>(R.id.me_order_shipping)?.onNoDoubleClick {
            GoodsOrderActivity.startWithTab(requireActivity(), 3)
        }
        getView()?.findViewById<View>(R.id.me_order_review)?.onNoDoubleClick {
            GoodsOrderActivity.startWithTab(requireActivity(), 4)
        }
    }

    private fun initViewPager() {
        viewPager = getView()?.findViewById<View>(R.id.viewpager) as? NoScrollViewPager
        // setCanScroll(true) keeps swiping between the pages enabled; the two tab labels below
        // switch pages directly as well.
        viewPager?.setCanScroll(true)
        viewPager?.adapter = ViewPagerAdapter(childFragmentManager)
        // With a limit of 2 and only two pages, neither page fragment is torn down while the other
        // is shown.
        viewPager?.offscreenPageLimit = 2
        val itemSpace = getView()?.findViewById<View>(R.id.item_space) as? TextView
        // Before any page change the first label uses the accent colour set here; onPageSelected
        // fires only on a change, after which the selected label gets dark bold 14sp text and the
        // other light 13sp text.
        itemSpace?.textColor = "#66C2B9".parseColor()
        itemSpace?.onNoDoubleClick {
            viewPager?.currentItem = 0
        }
        val itemCollection = getView()?.findViewById<View>(R.id.item_collection) as? TextView
        itemCollection?.onNoDoubleClick {
            viewPager?.currentItem = 1
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Positions other than 0 and 1 would change nothing, and the adapter only has those
            // two pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        itemSpace?.setTextColor("#1d1d1d".parseColor())
                        itemSpace?.textSize = 14f
                        itemSpace?.setTypeface(null, Typeface.BOLD)
                        itemCollection?.setTextColor("#aaaaaa".parseColor())
                        itemCollection?.textSize = 13f
                        itemCollection?.setTypeface(null, Typeface.NORMAL)
                    }

                    1 -> {
                        itemCollection?.setTextColor("#1d1d1d".parseColor())
                        itemCollection?.textSize = 14f
                        itemCollection?.setTypeface(null, Typeface.BOLD)
                        itemSpace?.setTextColor("#aaaaaa".parseColor())
                        itemSpace?.textSize = 13f
                        itemSpace?.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }

        })
    }

    private fun fetchData() {
        // The two requests are independent; each subscription is tied to the fragment's lifecycle,
        // so a result arriving after the view is gone is dropped.
        AppRepository.fetchMiniPrograms()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { res ->
                updateMiniPrograms(res)
            }
        // subscribeOn still puts the request on the io scheduler even though it is written after
        // observeOn; the result is delivered on the main thread.
        MallRepository.getOrderSummary()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe(Consumer { res -> updateOrderBadges(res) })
    }

    private fun updateUserInfo() {
        // When no self user is stored, none of the profile fields are touched and the placeholders
        // from createHeaderView remain.
        val self = MeService.getSelfFromDb()
        self?.let {
            (view?.findViewById<View>(R.id.user_profile_cover) as? ImageView)?.loadImageWithPlaceholder(self.cover ?: "", R.drawable.default_cover)
            // A banned account shows the default avatar and, in place of its user name, its masked
            // phone number, or an empty name when the phone is null.
            if (it.isBanned) {
                (view?.findViewById<View>(R.id.me_avatar) as? ImageView)?.imageResource = R.drawable.default_avatar
                val phone = it.phone
                var phoneToShow = ""
                if (phone != null) {
                    // Keeps the first three and the last four characters, e.g.
                    // "13812345678" becomes "138****5678".
                    phoneToShow = "${phone.take(3)}****${phone.takeLast(4)}"
                }
                (view?.findViewById<View>(R.id.me_username) as? TextView)?.text = phoneToShow
            } else {
                (view?.findViewById<View>(R.id.me_avatar) as? ImageView)?.loadImageWithPlaceholder(self.avatar ?: "", R.drawable.default_avatar)
                (view?.findViewById<View>(R.id.me_username) as? TextView)?.text = it.userName
            }
            // A null or blank signature is shown as "-", so the label always has a value after its
            // colon.
            val signature = it.signature
            val signatureToShow = if (signature.isNullOrBlank()) "-" else it.signature
            (view?.findViewById<View>(R.id.me_signature) as? TextView)?.text = "${getString(R.string.personal_signature)}: ${signatureToShow}"

            val description = it.description
            // Only null or empty uses the placeholder text; a whitespace-only introduction is
            // shown as it is.
            if (description.isNullOrEmpty()) {
                (view?.findViewById<View>(R.id.me_description) as? TextView)?.text =
                    getString(R.string.personal_introduction_placeholder)
            } else {
                // 使用 codePointCount 可以兼容 emoji 等扩展字符的计数
                val descLength = description.codePointCount(0, description.length) // 获取实际字符数
                // Counted in code points, so an emoji stored as two UTF-16 chars counts once: 130
                // code points are cut to the first 120, followed by "… " and the more label, while
                // 120 or fewer are shown whole with no link.
                if (descLength > 120) {
                    val highlightColor = "#66C2B9".parseColor()
                    val highlightColorSpan = ForegroundColorSpan(highlightColor)
                    // The span keeps the full user data, so a tap can show the whole introduction
                    // rather than the truncated text.
                    val clickSpan = UserBriefSpan(it, this)

                    // 截取前 120 个字符
                    val truncatedText = description.substringByCodePoints(0, 120)
                    val spannableString = SpannableString("$truncatedText… ${getString(R.string.more)}")
                    // Both spans cover the last stretch of the text, as many chars as
                    // R.string.inner_detail_comment_more has, counted back from the end.
                    spannableString.setSpan(
                        highlightColorSpan,
                        spannableString.length - getString(R.string.inner_detail_comment_more).length,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // A TextView delivers taps to a ClickableSpan only through its movement
                    // method, which is why TapLinkMovementMethod is installed on the description
                    // just below.
                    spannableString.setSpan(
                        clickSpan,
                        spannableString.length - getString(R.string.inner_detail_comment_more).length,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    (view?.findViewById<View>(R.id.me_description) as? TextView)?.movementMethod =
                        TapLinkMovementMethod()
                    (view?.findViewById<View>(R.id.me_description) as? TextView)?.text = spannableString
                } else {
                    (view?.findViewById<View>(R.id.me_description) as? TextView)?.text = it.description
                }
            }
        }
    }
    // 创建头部视图
    private fun createHeaderView(): View {
        // Builds the profile block that initView appends to ll_content_header: a cover image, a
        // white panel with a rounded top that overlaps the cover, and an avatar and edit button
        // laid across the seam. The ids set here are how updateUserInfo, updateMiniPrograms,
        // updateOrderBadges and initView find these views later.
        return UI {
            relativeLayout {
                // The cover height scales with screen width by 290/375; a 1080px wide screen gives
                // 1080 * 290 / 375 = 835px after integer division.
                imageView {
                    id = R.id.user_profile_cover
                    imageResource = R.drawable.default_cover
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, context.getScreenWidthPx() * 290 / 375)
                // Drawn over the top 100dp of the cover, underneath the header bar that
                // onCreateView overlays.
                view {
                    backgroundResource = R.drawable.me_background_gradient
                }.lparams(matchParent, dip(100))
                // 用户信息 & 按钮
                verticalLayout {
                    // Placed below the cover with a -12dp top margin, so its rounded top overlaps
                    // the cover by 12dp. The 78dp top padding clears the avatar, which hangs 40dp
                    // below the cover (82dp tall, -42dp margin), i.e. 52dp below the panel top,
                    // leaving 26dp above the user name.
                    id = R.id.me_scroll_content
                    backgroundResource = R.drawable.background_top_raduis_white
                    horizontalPadding = dip(16)
                    topPadding = dip(78)
                    // 用户名
                    textView {
                        id = R.id.me_username
                        textColor = "#333333".parseColor()
                        textSize = 20f
                    }
                    textView {
                        id = R.id.me_signature
                        textColor = "#777777".parseColor()
                        textSize = 13f
                        topPadding = dip(6)
                        bottomPadding = dip(12)
                    }
                    textView {
                        text = getString(R.string.personal_introduction)
                        textColor = "#333333".parseColor()
                        textSize = 16f
                        topPadding = dip(20)
                    }
                    textView {
                        id = R.id.me_description
                        textColor = "#777777".parseColor()
                        textSize = 13f
                        topPadding = dip(6)
                        bottomPadding = dip(12)
                    }
                    // 小程序卡片
                    linearLayout {
                        // Hidden, together with me_mini_container, until updateMiniPrograms has at
                        // least one mini program to show.
                        id = R.id.me_mini_title
                        visibility = View.GONE
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            text = getString(R.string.personal_miniprogram_title)
                            textColor = "#333333".parseColor()
                            textSize = 16f
                        }.lparams(wrapContent, wrapContent) {
                            // Weight 1 lets the title take the spare width, pushing the "view all"
                            // text and the arrow to the right edge.
                            weight = 1f
                        }
                        textView {
                            id = R.id.me_mini_all
                            text = getString(R.string.inner_list_view_all)
                            textColor = "#aaaaaa".parseColor()
                            textSize = 13f
                            horizontalPadding = dip(4)
                        }
                        imageView {
                            imageResource = R.drawable.ic_arrow
                            setColorFilter("#aaaaaa".parseColor())
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(6)
                            height = dip(11)
                        }

                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(14)
                        width = matchParent
                        height = dip(46)
                    }
                    cardView {
                        id = R.id.me_mini_container
                        visibility = View.GONE
                        // 设置阴影
                        cardElevation = 8f
                        radius = dip(8).toFloat()
                        // The 88dp row holds the cards on the left and an empty weighted view on
                        // the right.
                        linearLayout {
                            linearLayout {
                                // updateMiniPrograms fills this container with cards and replaces
                                // both weights: the container gets the number of cards and
                                // group_divider gets 5 minus that, so each card always takes a
                                // fifth of the row; the 3 and 2 here apply only until then.
                                id = R.id.view_tab_item
                            }.lparams(wrapContent, wrapContent) {
                                width = 0
                                weight = 3f
                            }
                            view {
                                id = R.id.group_divider
                            }.lparams(wrapContent, wrapContent) {
                                width = 0
                                weight = 2f
                            }
                        }.lparams(wrapContent, wrapContent) {
                            width = matchParent
                            height = dip(88)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                        horizontalMargin = dip(4)
                        bottomMargin = dip(12)
                    }
                    // 我的订单
                    linearLayout {
                        // The order header and the card of order entries below it both start
                        // hidden.
                        visibility = View.GONE
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            text = getString(R.string.order_my)
                            textColor = "#333333".parseColor()
                            textSize = 16f
                        }.lparams(wrapContent, wrapContent) {
                            weight = 1f
                        }
                        textView {
                            id = R.id.me_order_all
                            text = owner.getString(R.string.order_view_all)
                            textColor = "#aaaaaa".parseColor()
                            textSize = 13f
                            horizontalPadding = dip(4)
                        }
                        imageView {
                            imageResource = R.drawable.ic_arrow
                            setColorFilter("#aaaaaa".parseColor())
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(6)
                            height = dip(11)
                        }

                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(14)
                        width = matchParent
                        height = dip(46)
                    }
                    cardView {
                        visibility = View.GONE
                        // 设置阴影
                        cardElevation = 8f
                        radius = dip(8).toFloat()
                        linearLayout {
                            // The four entries share the 88dp row with weight 1 each; their ids
                            // are what initView wires to the order tabs and what updateOrderBadges
                            // searches for badges.
                            addView(
                                createOrderEntry(
                                    R.id.me_order_unpaid,
                                    R.drawable.ic_order_unpaid,
                                    R.string.order_title_unpaid
                                ).also {
                                    it.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        weight = 1f
                                        height = matchParent
                                    }
                                }
                            )
                            addView(
                                createOrderEntry(
                                    R.id.me_order_paid,
                                    R.drawable.ic_order_paid,
                                    R.string.order_title_paid
                                ).also {
                                    it.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        weight = 1f
                                        height = matchParent
                                    }
                                }
                            )
                            addView(
                                createOrderEntry(
                                    R.id.me_order_shipping,
                                    R.drawable.ic_order_shipping,
                                    R.string.order_title_shipping
                                ).also {
                                    it.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        weight = 1f
                                        height = matchParent
                                    }
                                }
                            )
                            addView(
                                createOrderEntry(
                                    R.id.me_order_review,
                                    R.drawable.ic_order_review,
                                    R.string.order_title_review
                                ).also {
                                    it.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        weight = 1f
                                        height = matchParent
                                    }
                                }
                            )
                        }.lparams(wrapContent, wrapContent) {
                            width = matchParent
                            height = dip(88)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                        horizontalMargin = dip(4)
                        bottomMargin = dip(12)
                    }



                }.lparams(wrapContent, wrapContent) {
                    width = matchParent
                    height = matchParent
                    addRule(RelativeLayout.BELOW, R.id.user_profile_cover)
                    topMargin = -dip(12)
                }

                // 头像
                cardView {
                    id = R.id.image_container
                    // 设置阴影
                    cardElevation = 16f
                    radius = dip(41).toFloat()
                    imageView {
                        id = R.id.me_avatar
                        imageResource = R.drawable.default_avatar
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }.lparams(wrapContent, wrapContent) {
                    width = dip(82)
                    height = dip(82)
                    addRule(RelativeLayout.BELOW, R.id.user_profile_cover)
                    // Placed below the cover and pulled up 42dp, so it straddles the cover's
                    // bottom edge with 40dp hanging below it.
                    topMargin = -dip(42)
                    leftMargin = dip(16)
                }

                // 按钮
                textView {
                    // Wired in initView to openPersonal.
                    id = R.id.me_edit
                    text = getString(R.string.edit_me)
                    horizontalPadding = dip(12)
                    verticalPadding = dip(4)
                    backgroundResource = R.drawable.background_edit_me
                    textSize = 13f
                    textColor = "#66C2B9".parseColor()
                }.lparams(wrapContent, wrapContent) {
                    // Bottom-aligned with the avatar card and aligned to the block's right edge,
                    // so it sits on the panel level with the avatar's bottom.
                    addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_container)
                    rightMargin = dip(16)
                    alignParentRight()

                }


            }
        }.view
    }

    // 订单
    private fun createOrderEntry(boundId: Int, intId: Int, stringId: Int): View {
        // Builds one order entry: a 28dp icon drawn as a background from intId, a hidden count
        // badge over it, and the label below. All entries use the same badge id
        // me_order_text_point, so the badge must be searched inside the entry found by boundId, as
        // updateOrderBadges does; a search from the root returns only one of them.
        return UI {
            linearLayout {
                id = boundId
                gravity = Gravity.CENTER_VERTICAL
                orientation = LinearLayout.VERTICAL
                // The frame lets the badge overlap the icon instead of being laid out beside it.
                frameLayout {
                    view {
                        backgroundResource = intId
                    }.lparams(dip(28), dip(28)) {
                        gravity = Gravity.CENTER
                    }
                    // 文字区域
                    textView {
                        // setBadgeCount shows and fills this badge; the bottom and left margins
                        // move the centred badge up and to the right, over the icon's top-right
                        // corner.
                        id = R.id.me_order_text_point
                        setBackgroundResource(R.drawable.point)
                        gravity = Gravity.CENTER
                        textColor = "#FFFFFF".parseColor()
                        textSize = 7f
                        visibility = View.GONE
                    }.lparams(dip(15), dip(15)) {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(28)
                        leftMargin = dip(23)
                    }
                }
                // 文字
                textView {
                    text = context.getString(stringId)
                    textColor = "#333333".parseColor()
                    textSize = 13f
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(13)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }.view
    }

    // 小程序
    private fun createMiniProgramItem(data: MiniProgramBean): View {
        // Builds a plain mini program item, a 24dp logo above its name; updateMiniPrograms builds
        // its cards through MiniProgramCardBuilder instead.
        return UI {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                imageView {
                    id = R.id.me_mini_image
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImageWithPlaceholder(data.logoUrl, R.drawable.empty_image)
                }.lparams(dip(24), dip(24)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                textView {
                    text = data.appName
                    textColor = "#777777".parseColor()
                    textSize = 11f
                    topPadding = dip(8)
                }.lparams {
                    topMargin = dip(8)
                }
            }

        }.view
    }

    /**
     * Counts above 99 are capped, e.g. 150 shows "99"; zero or a negative count hides the badge,
     * and a null view is ignored.
     */
    private fun setBadgeCount(textView: TextView?, count: Int) {
        textView?.let {
            if (count > 0) {
                it.visibility = View.VISIBLE
                it.text = minOf(count, 99).toString()
            } else {
                it.visibility = View.GONE
            }
        }
    }

    // 更新小程序列表
    private fun updateMiniPrograms(result: LogicResult<List<MiniProgramBean>>) {
        // A result without data leaves the current cards on screen. Otherwise at most five
        // programs are shown, e.g. seven in the result become the first five.
        result.data?.let { list ->
            val displayCount = minOf(list.size, 5)
            val container = getView()?.findViewById<View>(R.id.view_tab_item) as? LinearLayout
            // Old cards are removed first, so the refresh on every resume does not stack new cards
            // onto old ones.
            container?.removeAllViews()
            // An empty list hides both the title row and the card.
            if (displayCount == 0) {
                getView()?.findViewById<View>(R.id.me_mini_title)?.visibility = View.GONE
                getView()?.findViewById<View>(R.id.me_mini_container)?.visibility = View.GONE
            } else {
                view?.findViewById<View>(R.id.me_mini_title)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.me_mini_container)?.visibility = View.VISIBLE
                // Example: 3 programs give the container weight 3 and the divider weight 2, so the
                // container takes 3/5 of the card's width and each weight-1 card gets a fifth, the
                // same width as with five cards.
                container?.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    displayCount.toFloat()
                )
                view?.findViewById<View>(R.id.group_divider)?.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (5 - displayCount).toFloat()
                )
                for (i in 0..<displayCount) {
                    // Each card is built in its own Anko context; it carries weight-1 params that
                    // the container keeps when adding it.
                    container?.addView(UI { MiniProgramCardBuilder(list[i], this@MeFragment).buildCard(this) }.view)
                }
            }
        }
    }

    // 更新订单数据
    private fun updateOrderBadges(result: LogicResult<JsonObject>) {
        // A result without data leaves the badges as they were. Otherwise all four badges are
        // hidden first, so a status missing from the summary ends up hidden rather than keeping an
        // old count.
        result.data?.let {
            // Searched inside its entry first, because the four badges share one id.
            val unpaidPoint = view?.findViewById<View>(R.id.me_order_unpaid)
                ?.findViewById<View>(R.id.me_order_text_point) as? TextView
            unpaidPoint?.visibility = View.GONE
            val paidPoint = view?.findViewById<View>(R.id.me_order_paid)
                ?.findViewById<View>(R.id.me_order_text_point) as? TextView
            paidPoint?.visibility = View.GONE
            val shippingPoint = view?.findViewById<View>(R.id.me_order_shipping)
                ?.findViewById<View>(R.id.me_order_text_point) as? TextView
            shippingPoint?.visibility = View.GONE
            val reviewPoint = view?.findViewById<View>(R.id.me_order_review)
                ?.findViewById<View>(R.id.me_order_text_point) as? TextView
            reviewPoint?.visibility = View.GONE
            // Summary keys "1", "2", "3" and "99" fill the unpaid, paid, shipping and review
            // badges; any other keys are ignored.
            if (it.hasJsonField("1")) {
                setBadgeCount(unpaidPoint, it.get("1").asInt)
            }
            if (it.hasJsonField("2")) {
                setBadgeCount(paidPoint, it.get("2").asInt)
            }
            if (it.hasJsonField("3")) {
                setBadgeCount(shippingPoint, it.get("3").asInt)
            }
            if (it.hasJsonField("99")) {
                setBadgeCount(reviewPoint, it.get("99").asInt)
            }
        }

    }


    /**
     * Called on every app bar offset change with the threshold computed in initView. The offset is
     * 0 when fully expanded and turns more negative as the content scrolls up, so -verticalOffset
     * is the scrolled distance: with a 252px threshold, 300px gives the white header and 200px the
     * transparent one.
     */
    private fun onAppBarOffsetChanged(
        gradualOffset: Int,
        headerView: View?,
        headerLine: View?,
        appBarLayout: AppBarLayout,
        verticalOffset: Int
    ) {
        // 滚动超过阈值时头部变为白色背景，否则保持透明
        val offset = -verticalOffset
        if (offset > gradualOffset) {
            // Along with the white background, the hairline appears, the status bar is put into
            // the library's light mode, and icons and labels switch to dark variants so they stay
            // visible on white.
            headerView?.backgroundColor = "#ffffff".parseColor()
            headerLine?.visibility = View.VISIBLE
            headerTransparent = false

            // 设置状态栏颜色
            com.jaeger.library.StatusBarUtil.setLightMode(requireActivity())
            (getView()?.findViewById<View>(R.id.me_message_icon) as? ImageView)
                ?.imageResource = R.drawable.ic_message_center_black
            (getView()?.findViewById<View>(R.id.me_setting_icon) as? ImageView)?.imageResource = R.drawable.ic_setting_black
            (getView()?.findViewById<View>(R.id.me_transaction_text) as? TextView)?.textColor =
                "#333333".parseColor()
            (getView()?.findViewById<View>(R.id.me_coupon_text) as? TextView)?.textColor = "#333333".parseColor()
        } else {
            // Colour 0 is fully transparent, letting the cover show through; the status bar goes
            // back to the library's dark mode and icons and labels return to white.
            headerView?.backgroundColor = 0
            headerLine?.visibility = View.GONE
            headerTransparent = true

            // 设置状态栏颜色
            com.jaeger.library.StatusBarUtil.setDarkMode(requireActivity())
            (getView()?.findViewById<View>(R.id.me_message_icon) as? ImageView)
                ?.imageResource = R.drawable.ic_message_center_white
            (getView()?.findViewById<View>(R.id.me_setting_icon) as? ImageView)?.imageResource = R.drawable.ic_setting_white
            (getView()?.findViewById<View>(R.id.me_transaction_text) as? TextView)?.textColor =
                "#FFFFFF".parseColor()
            (getView()?.findViewById<View>(R.id.me_coupon_text) as? TextView)?.textColor = "#FFFFFF".parseColor()
        }
    }

    private fun openSettings(it: Any?) {
        // Each open* method receives the click event from its RxView stream and ignores it.
        startActivity(requireActivity().intentFor<SettingsActivity>())
    }

    private fun openMessage(it: Any?) {
        // Opens the message screen with every message rather than only unread ones, and hands it
        // the red point count read from PushService.
        startActivity(
            Intent(requireActivity(), MessageActivity::class.java).also { intent ->
                intent.putExtra("onlyLoadUnread", false)
                intent.putExtra(
                    "unreadCount",
                    PushService.getRedPointCountFromDb(0)
                )
            }
        )
    }

    private fun openTransaction(it: Any?) {
        startActivity(
            Intent(requireActivity(), TransactionActivity::class.java)
        )
    }

    private fun openCoupons(it: Any?) {
        // Opening the coupon list also clears the red point, both here and on MainActivity.
        UserCouponListActivity.start(requireActivity())
        hideCouponPoint()
    }

    private fun openPersonal(it: Any?) {
        startActivity(requireActivity().intentFor<PersonalActivity>())
    }

    // 外部调用，显示用户有优惠卷
    fun showCouponPoint() {
        // The view MainActivity keeps in meRedPoint is shown together with the red
        // point, and hideCouponPoint hides both.
        if (activity is MainActivity) {
            (activity as MainActivity).meRedPoint.visibility = View.VISIBLE
        }
        // Before onCreateView has built the view, or once it is gone, there is no point to show,
        // so the request is stored and initView applies it.
        val point = view?.findViewById<View>(R.id.me_coupon_red_point)
        if (point != null) {
            point.visibility = View.VISIBLE
        } else {
            pendingCouponPoint = true
        }
    }

    // 隐藏优惠券红点
    private fun hideCouponPoint() {

        // Hides the MainActivity counterpart too, since showCouponPoint shows both.
        if (activity is MainActivity) {
            (activity as MainActivity).meRedPoint.visibility = View.GONE
        }
        getView()?.findViewById<View>(R.id.me_coupon_red_point)?.visibility = View.GONE
    }

    /**
     * Always exactly two pages: the space tab at position 0 and the collection tab at position 1.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            // Read on every getItem call. FragmentPagerAdapter calls getItem only when a page's
            // fragment is not already in the child fragment manager, and with no stored self user
            // both pages receive id 0.
            val user = MeService.getSelfFromDb()
            val userId = user?.userId ?: 0L
            // Position 0 is the space tab keyed by ownerId; every other position is the collection
            // tab.
            return if (position == 0) MeSpaceTabFragment(ownerId = userId) else MeCollectionTabFragment(userId = userId)
        }
    }


    /**
     * Builds an order icon inside the given Anko context: a relative layout with id layoutId,
     * holding a centred 24dp icon with its label and a red badge card at the icon's top-right.
     * iconTint is applied as the image resource and textId as the label.
     */
    class OrderIconBuilder(
        private val layoutId: Int, private val iconTint: Int, private val fragment: MeFragment,
        private val textId: Int
    ) {
        fun buildOrderIcon(ui: AnkoContext<Fragment>) {
            ui.relativeLayout {
                id = layoutId
                //图标
                verticalLayout {
                    id = R.id.icon
                    gravity = Gravity.CENTER
                    imageView {
                        id = R.id.imageView
                        imageResource = iconTint
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams {
                        width = dip(24)
                        height = dip(24)
                    }

                    //文字
                    textView {
                        id = R.id.textView
                        text = fragment.getString(textId)
                        textColor = "#333333".parseColor()
                        textSize = 12f
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        topMargin = dip(9)
                    }
                }.lparams {
                    centerInParent()
                    width = wrapContent
                    height = wrapContent
                }
                //小红点
                cardView {
                    cardElevation = 0f
                    radius = dip(7).toFloat()
                    setCardBackgroundColor("#FB3B40".parseColor())
                    textView {
                        // Shares the me_order_text_point id with createOrderEntry, so the same
                        // lookup scoped to the entry finds it; it starts hidden.
                        id = R.id.me_order_text_point
                        visibility = View.GONE
                        text = "11"
                        textSize = 9f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                    }.lparams {
                        width = dip(14)
                        height = dip(14)
                    }
                }.lparams {
                    // Aligned to the top-right of the icon column and raised 5dp.
                    addRule(RelativeLayout.ALIGN_TOP, R.id.icon)
                    addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon)
                    topMargin = dip(-5)
                }
            }
        }
    }

    /**
     * Builds one mini program card in the given context: a 24dp rounded logo, its name below, and
     * a tap that opens the detail screen.
     */
    class MiniProgramCardBuilder(private val bean: MiniProgramBean, private val fragment: MeFragment) {
        fun buildCard(ui: AnkoContext<Fragment>) {
            ui.verticalLayout {
                id = R.id.view1
                gravity = Gravity.CENTER
                cardView {
                    cardElevation = 0f
                    radius = dip(12).toFloat()
                    imageView {
                        id = R.id.imageView
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // space_default_cover is the placeholder handed to the loader for this
                        // logo.
                        loadImageWithPlaceholder(bean.logoUrl, R.drawable.space_default_cover)
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = dip(24)
                    height = dip(24)
                }

                textView {
                    id = R.id.textView
                    text = bean.appName
                    textColor = "#333333".parseColor()
                    textSize = 12f
                    // Names stay on one line and are cut with an ellipsis beyond 60dp.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    maxWidth = dip(60)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(9)
                }
                // These params are set on the card itself; updateMiniPrograms adds the card to a
                // LinearLayout, which keeps them, so each card fills one weight unit of a
                // zero-width slot.
                lparams {
                    weight = 1f
                    width = 0
                    height = matchParent
                }
                // The detail screen receives the whole bean; onNoDoubleClick filters quick
                // repeated taps.
                onNoDoubleClick {
                    MiniProgramDetailActivity.launch(fragment.requireActivity(), bean)
                }
            }
        }
    }

    /**
     * Link span placed after a truncated introduction; a tap shows the full introduction in a
     * UserBriefFragment dialog.
     */
    class UserBriefSpan(private val data: UserData, private val fragment: MeFragment) : ClickableSpan() {
        override fun onClick(widget: View) {
            UserBriefFragment().apply {
                // updateUserInfo creates this span only when the description is longer than 120
                // code points, so it is non-null whenever the span exists.
                introduction = data.description!!
                // Shown through the fragment's child fragment manager under the tag "Dialog".
                show(fragment.childFragmentManager, "Dialog")
            }
        }

        /**
         * Not calling super leaves out the default link colour, so the colour comes from the
         * ForegroundColorSpan placed over the same range, and the underline is switched off here.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Page listener that colours two tab labels: the selected one in the accent colour and the
     * other in dark grey.
     */
    class TabColorPageListener(
        private val firstTab: TextView?,
        private val secondTab: TextView?
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Any position other than 0 counts as the second tab being selected.
            val first = position == 0

            firstTab?.apply {
                textColor = if (first) "#66C2B9".parseColor() else "#333333".parseColor()
            }

            secondTab?.apply {
                textColor = if (!first) "#66C2B9".parseColor() else "#333333".parseColor()
            }
        }
    }

}
