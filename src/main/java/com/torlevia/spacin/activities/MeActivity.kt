/*
 * Builds the signed-in user's own profile screen. The header shows cover, avatar, name, signature
 * and description, with sections below for the user's spaces, collections, credit, favour count
 * and coupons. initViews first loads the cached user from MeViewModel, then inflates the layout
 * through MeRefreshTask and starts further loads. Those results come back on view-model subjects,
 * which bindDataModel observes on the main thread. bindClicks wires throttled navigation taps and
 * a header that restyles on scroll, and every resume refetches the user and a coupon page. Picker
 * and cropper results arrive in onActivityResult, which uploads a new avatar or background, and
 * all subscriptions end with the activity through bindToLifecycle.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import de.hdodenhof.circleimageview.CircleImageView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.ViewScrollChangeEvent
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.fragments.UpdateInfoFragment
import com.torlevia.spacin.fragments.dialog.UserBriefFragment
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadInnerImageView
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.substringByCodePoints
import com.torlevia.spacin.util.showImagePreview
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * Views are looked up by id on the content that MeRefreshTask sets. Anko's find casts the
 * findViewById result to a non-null type, so it throws when the id is absent. findOptional returns
 * null instead, and every ?. call after it silently skips the update.
 */
class MeActivity : RxNormalActivity() {
    /**
     * Constructed directly rather than through a ViewModel provider, so each activity instance
     * gets a fresh MeViewModel and its subjects.
     */
    private val meVM = MeViewModel()
    /**
     * Set to true only after the image picker (request code 0) returns RESULT_OK. The avatar
     * upload under request code 5 checks it, so a crop result that no pick in this activity
     * instance preceded is ignored.
     */
    private var awaitingCrop = false

    /**
     * Order matters here. The cached user is loaded before MeRefreshTask builds the layout and
     * before getStatus is read. bindDataModel and bindClicks run only after setContentView,
     * because both resolve views by id and find would throw on a view that does not exist yet.
     */
    override fun initViews() {
        //设置顶部状态栏
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)

        // Drops translucent navigation but lays the content out stable and fullscreen, so the page
        // draws under the status bar. This lets the transparent header in applyHeaderStyle sit
        // over the cover image.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Reads the locally stored user into meVM, so the layout built on the next line and
        // getStatus both have data before any network call returns.
        meVM.loadSelfFromDb()

        // MeRefreshTask receives the same meVM and is inflated as the whole content view; it
        // supplies every R.id used in this class.
        MeRefreshTask(meVM).setContentView(this)

        // A status of 2 shows the red point on the settings button. It is hidden again when the
        // cancel-detail subject emits code 0 in bindDataModel.
        if (meVM.getStatus() == 2) {
            val redPoint = findOptional<CardView>(R.id.me_setting_red_point)
            redPoint?.visibility = View.VISIBLE
        }

        // These calls return nothing used here. Space and collection results arrive later through
        // getSpaceSubject and getCollectionSubject, which bindDataModel subscribes to.
        meVM.loadOwnSpaces()
        meVM.loadAlipayInfo()
        meVM.loadCollections(null)

        bindDataModel()
        bindClicks()
    }

    /**
     * Persists the given value as the user's "background" field. The request runs on the io
     * scheduler, the result is delivered on the main thread, and showSaveToast reports it. It is
     * fed by getMessageSubject emissions.
     */
    private fun uploadBackground(it: String) {
        meVM.updateUserField(this, "background", it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { t -> showSaveToast(t) }
    }

    /**
     * The cast assumes data is a Pair whose first element is a list. Data that is not a Pair
     * throws ClassCastException. Null data, a null list or an empty list all hide the coupon
     * entry, and one or more items make it visible.
     */
    private fun updateCouponBadge(it: LogicResult<*>) {
        val data = it.data as Pair<List<*>?, *>?
        val exists = data?.first?.isNotEmpty() ?: false
        val couponLayout = findOptional<View>(R.id.me_coupon)
        couponLayout?.visibility = if (!exists) View.GONE else View.VISIBLE
    }

    /**
     * Maps a save result code to a toast. For 403 and 9003 it also clears the stored login state
     * and starts LoginActivity with CLEAR_TASK plus NEW_TASK, which empties the back stack so the
     * user cannot return here. Every code not listed falls to save_fail.
     */
    private fun showSaveToast(it: FrontResult<*>) {
        when (it.code) {
            87014 -> {
                Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT).show()
            }
            // Clearing login state happens before LoginActivity starts, so the login screen opens
            // with no stale session.
            403, 9003 -> {
                Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT).show()
                clearLoginState(this@MeActivity)
                intentFor<LoginActivity>().run {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }
            }
            0 -> {
                Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
            }
            // getString receives msg directly, so for this code msg must be a string resource id,
            // not literal text.
            1004 -> {
                Toast.makeText(this, getString(it.msg), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every click stream uses throttleFirst for one second, so a burst of taps within a second
     * opens only one screen. The subscriptions are bound to the lifecycle, so no click handler
     * outlives the activity.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        //退出 点击
        RxView.clicks(find<View>(R.id.me_quit))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Delegates to onBackPressed, so the quit button behaves exactly like the
                    // system back key.
                    onBackPressed()
                }
        //交易 点击
        RxView.clicks(find<View>(R.id.me_transaction))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    this@MeActivity.startActivity(Intent(this@MeActivity, TransactionActivity::class.java))
                }
        //订单 点击
        RxView.clicks(find<View>(R.id.me_order))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    GoodsOrderActivity.start(this@MeActivity)
                }
        //优惠券 点击
        RxView.clicks(find<View>(R.id.me_coupon))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    UserCouponListActivity.start(this@MeActivity)
                }
        //空间 点击
        RxView.clicks(find<View>(R.id.me_spaces))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Opens the user's space list for the id that meVM holds at the moment of the
                    // click, not at the moment of binding.
                    val intent = Intent(this, UserSpacesActivity::class.java)
                    intent.putExtra("userId", meVM.getUserId())
                    this.startActivity(intent)
                }
        //收藏 点击
        RxView.clicks(find<View>(R.id.me_collections))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val intent = Intent(this, CollectionListActivity::class.java)
                    intent.putExtra("userId", meVM.getUserId())
                    // The integer 1 is passed as the "type" extra alongside the user id, and
                    // CollectionListActivity reads both.
                    intent.putExtra("type", 1)
                    this.startActivity(intent)
                }
        //喜爱 点击
        RxView.clicks(find<View>(R.id.me_favour))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Reuses ExtraInnerListActivity for favourites by passing the "favour" type
                    // and the current user id under "favoursUserId".
                    val intent = Intent(this, ExtraInnerListActivity::class.java)
                    intent.putExtra("favoursUserId", meVM.getUserId())
                    intent.putExtra("type", "favour")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this.startActivity(intent)
                }
        //編輯个人信息 点击
        RxView.clicks(find<View>(R.id.me_edit))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    startActivity(intentFor<PersonalActivity>())
                }
        //消息 点击
        RxView.clicks(find<View>(R.id.me_message))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Passes the view model's current red-point count as unreadCount, and passes
                    // onlyLoadUnread as false so the message screen is not limited to unread
                    // items.
                    val intent = Intent(this, MessageActivity::class.java)
                    intent.putExtra("onlyLoadUnread", false)
                    intent.putExtra("unreadCount", meVM.getRedPointCount())
                    startActivity(intent)
                }
        //设置 点击
        RxView.clicks(find<View>(R.id.me_setting))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    startActivity(intentFor<SettingsActivity>())
                }
        //header样式变化
        RxView.scrollChangeEvents(find<NestedScrollView>(R.id.me_scroll_view))
                .compose(bindToLifecycle())
                .subscribe {
                    // Fires on every scroll change. applyHeaderStyle re-applies the full light or
                    // dark style each time rather than only when the threshold is crossed.
                    applyHeaderStyle(it)
                }
    }

    @SuppressLint("CheckResult")
    private fun bindDataModel() {
        // Each subject is observed on the main thread before any view is touched, and each
        // subscription is bound to the lifecycle.
        meVM.getCancelDetailSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    //隐藏红点
                    if (it.code == 0) {
                        val redPoint = findOptional<CardView>(R.id.me_setting_red_point)
                        redPoint?.visibility = View.GONE
                    }
                }

        // Emissions carry a pair of a user id and a space list.
        meVM.getSpaceSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    //列出空间
                    if (it.data == null) return@subscribe
                    // Acts only when the result belongs to the current user and the code is 0, so
                    // results for any other id are dropped.
                    if (it.data!!.first == meVM.getUserId() && it.code == 0) {
                        // The section is revealed and rebuilt only for a non-empty list. An empty
                        // list leaves its visibility as the layout set it, but the count text
                        // below still updates to "(0)".
                        if (it.data!!.second.isNotEmpty()) {
                            val spaceLayout = findOptional<LinearLayout>(R.id.me_spaces)
                            spaceLayout?.visibility = View.VISIBLE
                            // Clearing the container first means repeated emissions replace the
                            // list instead of stacking a second copy beneath it.
                            findOptional<LinearLayout>(R.id.me_spaces_list)?.removeAllViews()
                            findOptional<LinearLayout>(R.id.me_spaces_list)?.addView(generateSpaces(it.data!!.second))
                            // The view model's cached spaces are cleared after a rebuild from
                            // fresh data.
                            meVM.cachedSpaces = null
                        }
                        // The count shows the full list size, while generateSpaces draws at most
                        // five cards. For example, 7 spaces give "(7)" above 5 cards.
                        findOptional<TextView>(R.id.me_spaces_text)?.text = String.format("%s(%s)",
                                getString(R.string.personal_space),
                                it.data!!.second.size.toString()
                        )
                    }
                }

        // Here data is a triple: first is a numeric total, second is the list, and third is a flag
        // that must be true for the grid to be rebuilt.
        meVM.getCollectionSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    if (it.code == 0) {
                        // The grid needs both a non-empty list and a true flag. When either fails,
                        // only the count text changes.
                        if (it.data!!.second.isNotEmpty() && it.data!!.third) {
                            val spaceLayout = findOptional<LinearLayout>(R.id.me_collections)
                            spaceLayout?.visibility = View.VISIBLE
                            findOptional<LinearLayout>(R.id.me_collections_list)?.removeAllViews()
                            findOptional<LinearLayout>(R.id.me_collections_list)?.addView(buildCollectionGrid(it.data!!.second))
                        }
                        // The total comes from first.toInt(), so a value such as 12.0 shows as
                        // "(12)" and not as the list size.
                        findOptional<TextView>(R.id.me_collections_text)?.text = String.format("%s(%s)",
                                getString(R.string.personal_collection),
                                it.data!!.first.toInt().toString()
                        )
                    }
                }

        // Any change to the user redraws the header through showUserInfo. The boolean carried by
        // the emission is passed through.
        meVM.getUserChangedSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    showUserInfo(it)
                }

        // Emissions are the new background value, and the map passes each one through unchanged to
        // uploadBackground.
        meVM.getMessageSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .map {
                    it
                }
                .subscribe {
                    uploadBackground(it)
                }

        // Favour counts arrive as a FrontResult, and bindFavourCount unwraps them.
        meVM.getFavoursCountSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    bindFavourCount(it)
                }

        // Prompts the user to complete their profile.
        meVM.getChangeInfoSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    //提醒完善资料
                    if (!isFinishing) {
                        // Skipped while the activity is finishing, so no dialog fragment
                        // transaction runs on an activity that is going away.
                        UpdateInfoFragment().show(supportFragmentManager, "Dialog")
                    }
                }
    }

    /**
     * The threshold converts the display height in dp back to pixels with dip and divides it by
     * three using integer division. For example, 800dp at density 2 gives 1600px and a threshold
     * of 533px, so scrollY 600 selects the white header. The white header has a light status bar
     * with dark icons and #333333 text, while the transparent header has light icons over the
     * cover. Both branches touch the same views, so a view added to one branch needs its
     * counterpart in the other.
     */
    private fun applyHeaderStyle(it: ViewScrollChangeEvent) {

        /**
         * 当用户上滑超过屏幕高度的三分之一后，应用反色的toolbar样式。
         */
        if (it.scrollY() > (dip(getDisplayHeightDp()) / 3)) {
            // Above the threshold the header becomes opaque white, and its block and divider line
            // become visible.
            findOptional<RelativeLayout>(R.id.me_header)?.run {
                backgroundColor = "#FFFFFF".parseColor()
            }
            findOptional<View>(R.id.me_header_block)?.visibility = View.VISIBLE
            findOptional<View>(R.id.me_header_line)?.visibility = View.VISIBLE

            //状态栏颜色参数 黑色
            com.jaeger.library.StatusBarUtil.setLightMode(this)
            //黑色
            findOptional<ImageView>(R.id.me_quit_icon)?.run {
                imageResource = R.drawable.ic_back_arrow
            }
            //黑色
            findOptional<ImageView>(R.id.me_message_icon)?.run {
                imageResource = R.drawable.ic_message_center_black
            }
            //黑色
            findOptional<ImageView>(R.id.me_setting_icon)?.run {
                imageResource = R.drawable.ic_setting_black
            }
            //黑色
            findOptional<TextView>(R.id.me_transaction_text)?.run {
                textColor = "#333333".parseColor()
            }
            //黑色
            findOptional<TextView>(R.id.me_order_text)?.run {
                textColor = "#333333".parseColor()
            }
            //黑色
            findOptional<TextView>(R.id.me_coupon_text)?.run {
                textColor = "#333333".parseColor()
            }
        } else {
            // At or below the threshold the header returns to transparent, and the block and line
            // are removed from layout with GONE.
            findOptional<RelativeLayout>(R.id.me_header)?.run {
                backgroundColor = Color.TRANSPARENT
            }
            findOptional<View>(R.id.me_header_block)?.visibility = View.GONE
            findOptional<View>(R.id.me_header_line)?.visibility = View.GONE

            //状态栏颜色参数 白色
            com.jaeger.library.StatusBarUtil.setDarkMode(this)
            //白色
            findOptional<ImageView>(R.id.me_quit_icon)?.run {
                imageResource = R.drawable.ic_back_arrow_white
            }
            //白色
            findOptional<ImageView>(R.id.me_message_icon)?.run {
                imageResource = R.drawable.ic_message_center_white
            }
            //白色
            findOptional<ImageView>(R.id.me_setting_icon)?.run {
                imageResource = R.drawable.ic_setting_white
            }
            //白色
            findOptional<TextView>(R.id.me_transaction_text)?.run {
                textColor = "#FFFFFF".parseColor()
            }
            //白色
            findOptional<TextView>(R.id.me_order_text)?.run {
                textColor = "#FFFFFF".parseColor()
            }
            //白色
            findOptional<TextView>(R.id.me_coupon_text)?.run {
                textColor = "#FFFFFF".parseColor()
            }
        }
    }

    /**
     * meVM.getUser() and its userName must be non-null here, or the !! throws. A null coverUri falls
     * back to the default cover.
     */
    private fun showUserInfo(temp: Boolean?) {
        //cover
        this.findOptional<ImageView>(R.id.cover)?.run {
            // Loads the cover from the view model's Uri when one is present, and otherwise from
            // the bundled default cover drawable.
            if (meVM.getCoverUri() != null) {
                loadImageObject(meVM.getCoverUri())
            } else {
                loadImageObject(R.drawable.default_cover)
            }
        }

        //用户名
        this.findOptional<TextView>(R.id.me_username)?.run {
            text = meVM.getUser()!!.userName!!
        }

        // The user@ label names this receiver, so the nested TextView run blocks can reach the
        // user's fields through this@user.
        meVM.getUser()!!.run user@ {
            //个性签名
            this@MeActivity.findOptional<TextView>(R.id.me_signature)?.run {
                // A non-null signature gives "label: text" and a null one gives "label: -". An
                // empty signature still takes the first branch and shows "label: ".
                if (this@user.signature != null) {
                    text = String.format(
                            "%s: %s",
                            getString(R.string.personal_signature),
                            meVM.getUser()!!.signature!!
                    )
                } else {
                    text = String.format(
                            "%s: -",
                            getString(R.string.personal_signature)
                    )
                }
            }
            //用户描述
            this@MeActivity.findOptional<TextView>(R.id.me_description)?.run {
                // The description has three cases. A null or empty value shows the placeholder.
                // More than 120 code points shows a truncated version with a "more" link. Anything
                // else shows the raw text.
                text = if (this@user.description == null || this@user.description!!.isEmpty()) {
                    this@MeActivity.getString(R.string.personal_introduction_placeholder)
                } else if (this@user.description!!.isNotEmpty() && this@user.description!!.codePointCount(0, this@user.description!!.length) > 120) {
                    // Truncation counts code points, so each emoji counts as one and no surrogate
                    // pair is split. For example, 150 emoji (300 chars) are cut to 120 emoji
                    // followed by "… " and the more string, while text of exactly 120 code points
                    // is shown whole.
                    val spannedString = SpannableString(
                            this@user.description!!.substringByCodePoints(0, 120) +
                                    "… " +
                                    this@MeActivity.getString(R.string.more)
                    )
                    // The colour span and the click span below cover the same trailing range.
                    val blueSpan = ForegroundColorSpan("#66C2B9".parseColor())
                    // The full description is read again from meVM when "more" is tapped and
                    // handed to UserBriefFragment, so the dialog shows the current text.
                    val moreClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val fragment = UserBriefFragment()
                            fragment.introduction = meVM.getUser()!!.description!!
                            fragment.show(this@MeActivity.supportFragmentManager, "Dialog")
                        }

                        // Removes the default link underline, leaving the colour from blueSpan as
                        // the only marker.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }
                    // The range runs from the text length minus the length of the
                    // inner_detail_comment_more string up to the end. INCLUSIVE_EXCLUSIVE means
                    // text inserted at the start of the range is covered by the span.
                    spannedString.setSpan(
                            blueSpan,
                            spannedString.length - this@MeActivity.getString(R.string.inner_detail_comment_more).length,
                            spannedString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannedString.setSpan(
                            moreClickableSpan,
                            spannedString.length - this@MeActivity.getString(R.string.inner_detail_comment_more).length,
                            spannedString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // A ClickableSpan only receives taps when the TextView has a movement method.
                    // That method is set only in this truncated branch.
                    this@MeActivity.findOptional<TextView>(R.id.me_description)?.movementMethod = TapLinkMovementMethod()
                    spannedString
                } else {
                    this@user.description ?: ""
                }
            }
            //头像
            if (meVM.getAvatarUri() != null) {
                // Runs only for a non-null avatar Uri. Otherwise the avatar view keeps whatever
                // the layout gave it and gets no preview click.
                val avatar = this@MeActivity.findOptional<CircleImageView>(R.id.me_avatar)
                avatar?.loadAvatarImage(meVM.getAvatarUri())
                avatar?.onNoDoubleClick {
                    val list = java.util.ArrayList<ImageViewInfo>()
                    // The avatar's current on-screen rectangle is measured at click time and
                    // passed with the image, so the preview opens from where the avatar actually
                    // sits.
                    val bounds = Rect()
                    this@MeActivity.findOptional<CircleImageView>(R.id.me_avatar)?.getGlobalVisibleRect(bounds)
                    list.add(ImageViewInfo((meVM.getAvatarUri() as Uri).toString(), bounds))
                    // Opens a one-item preview at index 0, with both the delete and the add
                    // options turned off.
                    list.showImagePreview(this@MeActivity, 0, showDelete = false, isComposeImageAdd = false)
                }
            }
        }
    }

    /**
     * Starts two independent requests. One refreshes the user and feeds bindSelf, and the other
     * fetches a coupon page whose only use is deciding whether the coupon entry shows.
     */
    private fun getSelf() {
        meVM.fetchSelf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    //判断、设置
                    bindSelf(result)
                }

        // In RxJava, placing subscribeOn after observeOn still runs the subscription on the io
        // scheduler, and results are still delivered on the main thread.
        MallCouponRepository.getUserCouponPage(listOf(), 0, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe {
                    updateCouponBadge(it)
                }
    }

    /**
     * Only code 0 updates anything, and other codes leave the credit views unchanged.
     */
    private fun bindSelf(result: FrontResult<*>) {
        if (result.code == 0) {
            //设置credit
            meVM.setCredit((result.data as UserData?)?.credit ?: 0)
            // The credit card click reads meVM.getCredit() when tapped, so it passes the latest
            // stored value to ScoreActivity.
            findOptional<CardView>(R.id.me_credit_layout)?.run {
                onNoDoubleClick {
                    val intent = Intent(this@MeActivity, ScoreActivity::class.java)
                    intent.putExtra("credit", meVM.getCredit())
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@MeActivity.startActivity(intent)
                }
            }
            findOptional<TextView>(R.id.me_credit)?.run {
                // Shows the credit, a space and the score label. A null data object or a null
                // credit falls back to 0, giving "0 " plus the label.
                text = meVM.getCredit().toString() + " " + getString(R.string.score)
            }
        }
    }

    private fun bindFavourCount(result: FrontResult<*>) {
        if (result.code == 0) {
            //设置喜爱
            findOptional<TextView>(R.id.me_favour_count)?.run {
                // The count is read as any Number and truncated to an Int, so 12.0 shows as "12".
                text = (result.data!! as Number).toInt().toString()
            }
        }
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            //重新设置头像
            5 -> {
                // The cropper reports success with resultCode 1 rather than RESULT_OK, and the
                // upload also requires that a pick happened first. A missing imageUri extra is
                // passed on as an empty string.
                if (resultCode == 1 && awaitingCrop) {
                    meVM.uploadAvatar(this, data!!.getStringExtra("imageUri") ?: "")
                }
            }
            //选择图片后进入裁剪
            0 -> {
                if (resultCode == RESULT_OK) {
                    awaitingCrop = true
                    // Only the first selected item goes on to the cropper.
                    val imageUri = Matisse.obtainResult(data)[0]
                    // This activity is passed both as the context and as the host for the cropper;
                    // the cropper's result returns here under its own request code.
                    ImageCropperActivity.start(this, this, imageUri.toString(), 0)
                }
            }
            1000 -> {
                //更换背景
                val list = data?.getStringArrayListExtra("resourceList")
                // isNullOrEmpty also smart-casts list to non-null, which lets list[0] compile. A
                // missing extra or an empty list does nothing.
                if (!list.isNullOrEmpty()) {
                    // Only the first resource is saved as the new background, and the outcome is
                    // reported through showSaveResult.
                    meVM.updateUserField(this, "background", list[0])
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe { t ->
                                showSaveResult(t)
                            }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses the same code-to-toast mapping as showSaveToast, including the forced return to login
     * for 403 and 9003, so a change to one needs the same change in the other.
     */
    private fun showSaveResult(it: FrontResult<*>) {
        when (it.code) {
            87014 -> {
                Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT).show()
            }
            403, 9003 -> {
                Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT).show()
                clearLoginState(this@MeActivity)
                intentFor<LoginActivity>().run {
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }
            }
            0 -> {
                Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
            }
            1004 -> {
                Toast.makeText(this, getString(it.msg), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        // Runs on every resume, so credit and coupon visibility refresh after the user returns
        // from settings, a purchase or any other screen.
        getSelf()
        super.onResume()
    }

    /**
     * Builds a vertical list of at most five space cards from the front of data, so 7 spaces give
     * cards for indices 0 to 4. Each card has a shadow wrapper, a 98dp square cover with
     * mini-program and live badges, and a title with an optional certification icon.
     */
    private fun generateSpaces(data: List<SpaceData>): View {
        return with(AnkoContext.create(this)) {
            verticalLayout {
                // 最多显示5个空间
                for (i in 0 until minOf(data.size, 5)) {
                    // A Kotlin for loop binds a fresh i on each pass, so each card's click handler
                    // keeps its own index.
                    circleShadowView {
                        setOffsetDp(dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat())
                        setShadowRadius(dip(8).toFloat())
                        setShadowColor("#1A000000".parseColor())
                        setPaddingDp(dip(6), dip(6), dip(6), dip(6))
                        // Logs an "open_space" event with empty parameters before starting
                        // InnerActivity with this card's spaceId.
                        onNoDoubleClick {
                            AnalyticsReporter.logEvent(this@MeActivity, "open_space", LinkedHashMap())
                            val intent = Intent(this@MeActivity, InnerActivity::class.java)
                            intent.putExtra("spaceId", data[i].spaceId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            this@MeActivity.startActivity(intent)
                        }
                        linearLayout {
                            backgroundResource = R.drawable.background_collection_item
                            relativeLayout {
                                // The rounded cover fills the 98dp square, and the badges below
                                // are stacked over it in the same RelativeLayout.
                                roundedImageView {
                                    cornerRadius = context.dip(8).toFloat()
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    loadInnerImageView(data[i].cover)
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                                imageView {
                                    // The mini-program badge shows only when wxminiFlag is set,
                                    // and the live tag below shows only when liveFlag is set.
                                    visibility = if (data[i].wxminiFlag) View.VISIBLE else View.GONE
                                    id = R.id.space_mini_sign
                                    imageResource = R.drawable.ic_mini_program_logo
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(18)
                                    height = dip(18)
                                    margin = dip(6)
                                }
                                cardView {
                                    visibility = if (data[i].liveFlag) View.VISIBLE else View.GONE
                                    val material = "#FF66C2B9"
                                    setCardBackgroundColor(material.parseColor())
                                    cardElevation = 0f
                                    radius = dip(4).toFloat()
                                    linearLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_live_in_space
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(5)
                                        }
                                        textView {
                                            text = context.getString(R.string.live_living)
                                            textSize = 13f
                                            textColor = "#FFFFFFFF".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(5)
                                        }
                                    }
                                }.lparams {
                                    height = dip(24)
                                    margin = dip(6)
                                    alignParentBottom()
                                }
                            }.lparams {
                                // Fixed 98dp square for the cover area, centred vertically in the
                                // 122dp row.
                                width = dip(98)
                                height = dip(98)
                                gravity = Gravity.CENTER
                                leftMargin = dip(12)
                            }
                            relativeLayout {
                                imageView {
                                    // The icon shows only when certInfo exists and expireAt is not
                                    // before now. Type 1 uses the enterprise icon and type 2 the
                                    // personal icon, while any other type is visible with no image
                                    // set.
                                    if (data[i].certInfo != null) {
                                        if (data[i].certInfo!!.expireAt.before(Date())) {
                                            visibility = View.GONE
                                        } else {
                                            visibility = View.VISIBLE
                                            if (data[i].certInfo!!.type == 1) {
                                                imageResource = R.drawable.ic_enterprise_verification
                                            } else if (data[i].certInfo!!.type == 2) {
                                                imageResource = R.drawable.ic_personal_verification
                                            }
                                        }
                                    } else {
                                        visibility = View.GONE
                                    }
                                }.lparams(dip(16), dip(16)) {
                                    topMargin = dip(3)
                                }
                                textView {
                                    // The title gets five leading spaces exactly when the icon
                                    // above is visible, so the text starts clear of the 16dp icon
                                    // overlaid in the same RelativeLayout. Both places call new
                                    // Date() and test the same conditions, so they must stay
                                    // identical.
                                    if (data[i].certInfo != null) {
                                        if (data[i].certInfo!!.expireAt.before(Date())) {
                                            text = data[i].title
                                        } else {
                                            text = "     " + data[i].title
                                        }
                                    } else {
                                        text = data[i].title
                                    }
                                    typeface = FontHolder.boldTypeface
                                    textSize = 17f
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    rightMargin = dip(20)
                                }
                            }.lparams {
                                leftMargin = dip(12)
                                width = matchParent
                                height = matchParent
                                weight = 1f
                                verticalMargin = dip(12)
                            }
                            // Called with no target view, so it applies to this inner linearLayout
                            // itself, making the card content full width and 122dp high.
                            lparams {
                                width = matchParent
                                height = dip(122)
                            }
                        }
                    }.lparams {
                        width = matchParent
                        horizontalMargin = dip(4)
                        gravity = Gravity.CENTER
                    }
                }
                lparams {
                    width = matchParent
                    gravity = Gravity.CENTER
                }
            }
        }
    }

    /**
     * Builds a two-column GridLayout of at most ten collection cards, so 13 collections give 10
     * cards in 5 rows. Each card is 166 by 260dp, made up of a 170dp cover with a gradient bar
     * showing the article count, a 58dp title area, and a 30dp row with a score or "no score" text
     * and a view count.
     */
    private fun buildCollectionGrid(data: List<CollectionData>): View {
        return with(AnkoContext.create(this)) {
            verticalLayout {
                gridLayout {
                    columnCount = 2
                    // 最多显示10个收藏
                    for (i in 0 until minOf(data.size, 10)) {
                        // Each pass gets its own i, so every card's click opens
                        // CollectionDetailActivity for its own spaceId through the card's context.
                        circleShadowView {
                            setOffsetDp(dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat())
                            setShadowRadius(dip(8).toFloat())
                            setShadowColor("#1A000000".parseColor())
                            setPaddingDp(dip(4), dip(6), dip(4), dip(6))

                            onNoDoubleClick {
                                val intent = Intent(this@MeActivity, CollectionDetailActivity::class.java)
                                intent.putExtra("spaceId", data[i].spaceId)
                                context.startActivity(intent)
                            }

                            verticalLayout {
                                backgroundResource = R.drawable.background_collection_item
                                // The cover image fills this 166 by 170dp area, and the gradient
                                // bar is anchored to its bottom edge over it.
                                relativeLayout {
                                    linearLayout {
                                        roundedImageView {
                                            setCornerRadius(dip(8).toFloat(), dip(8).toFloat(), 0f, 0f)
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                            loadImageDefault(data[i].coverUrl)
                                        }.lparams {
                                            width = matchParent
                                            height = matchParent
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                    linearLayout {
                                        backgroundResource = R.drawable.background_collection_gradient
                                        textView {
                                            text = String.format(
                                                    context.getString(R.string.collection_article_unit),
                                                    data[i].articleCount
                                            )
                                            textSize = 12f
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams {
                                            topMargin = dip(18)
                                            leftMargin = dip(16)
                                        }
                                    }.lparams {
                                        height = dip(42)
                                        width = matchParent
                                        alignParentBottom()
                                    }
                                }.lparams {
                                    // Only the top corners of the cover are rounded, so it joins
                                    // flush with the title area beneath.
                                    width = dip(166)
                                    height = dip(170)
                                }

                                linearLayout {
                                    textView {
                                        text = data[i].title
                                        textColor = "#333333".parseColor()
                                        textSize = 15f
                                        maxLines = 2
                                        ellipsize = TextUtils.TruncateAt.END
                                        typeface = FontHolder.boldTypeface
                                    }.lparams {
                                        horizontalMargin = dip(10)
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = dip(58)
                                }

                                linearLayout {
                                    // The check is an exact string comparison with "0.0", so
                                    // values such as "0" or "0.00" go to the star branch, parse to
                                    // zero and show five empty stars.
                                    if (data[i].point == "0.0") {
                                        textView {
                                            text = getString(R.string.collection_comment_no_score)
                                            textSize = 12f
                                            textColor = "#CCCCCC".parseColor()
                                        }.lparams {
                                            leftMargin = dip(10)
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                        }
                                    } else {
                                        linearLayout {
                                            val floatScore = data[i].point.toDouble()
                                            // The raw score is rounded up and halved to get full
                                            // stars. For example, "7.3" becomes 8, giving 4.0 and
                                            // four full stars with one empty star.
                                            val score = (ceil(floatScore) / 2)
                                            // An odd rounded value adds a half star. For example,
                                            // "6.5" becomes 7, giving 3.5: stars 1 to 3 are full,
                                            // star 4 is half because 4 lies in (3.5, 4.5] and 7 is
                                            // odd, and star 5 is empty.
                                            val intRawScore = ceil(floatScore).toInt()
                                            textView {
                                                text = data[i].point
                                                textColor = "#FF9F34".parseColor()
                                                textSize = 14f
                                            }.lparams {
                                                rightMargin = dip(4)
                                                gravity = Gravity.CENTER
                                            }
                                            // Always draws exactly five star icons beside the raw
                                            // point text.
                                            for (point in 1..5) {
                                                imageView {
                                                    imageResource = when {
                                                        point <= score -> R
                                                                .drawable.ic_star_full
                                                        point > score &&
                                                                point <= score + 1 &&
                                                                intRawScore % 2 != 0 ->
                                                            R.drawable.ic_star_half
                                                        else -> R.drawable.ic_star_empty
                                                    }
                                                }.lparams {
                                                    rightMargin = dip(4)
                                                    height = dip(10)
                                                    width = dip(10)
                                                    gravity = Gravity.CENTER
                                                }
                                            }
                                        }.lparams {
                                            leftMargin = dip(10)
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                        }
                                    }
                                    linearLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_browse
                                        }.lparams {
                                            height = dip(10)
                                            width = dip(13)
                                            gravity = Gravity.CENTER
                                        }
                                        textView {
                                            text = formatCountShort(data[i].viewCount)
                                            textSize = 12f
                                            textColor = "#AAAAAA".parseColor()
                                        }.lparams {
                                            leftMargin = dip(3)
                                            rightMargin = dip(10)
                                            gravity = Gravity.CENTER
                                        }
                                    }.lparams {
                                        height = dip(30)
                                        gravity = Gravity.CENTER
                                    }
                                }
                                lparams {
                                    width = dip(166)
                                    height = dip(260)
                                }
                            }
                        }.lparams {
                            width = wrapContent
                        }
                    }
                }.lparams {
                    width = wrapContent
                    // A single collection is placed 12dp from the left instead of centred, so a
                    // lone card aligns with the left edge; two or more items centre the grid.
                    when (data.size) {
                        1 -> leftMargin = dip(12)
                        else -> gravity = Gravity.CENTER
                    }
                }
                // The outer vertical layout spans the full width and centres the wrap-content grid
                // inside it.
                lparams {
                    width = matchParent
                    gravity = Gravity.CENTER
                }
            }
        }
    }

    companion object
}
