/*
 * Shows one space's profile page. From it the viewer can share the space, join it (free, by coupon
 * or by paying) and, with enough rights, edit its cover, name and introduction. SpaceViewModel
 * holds the state: bindClickListeners and onResume ask it to load the space, and observeViewModel
 * sends each of its result streams to a handler here. onSpaceDetailLoaded then hands off to
 * refreshSpaceInfo, the member and admin lists, coupons and addresses. The joined flag and the
 * stored member role together decide which controls appear and what a join tap does. onCreateView
 * reads spaceId to pick the layout role, and nothing loads while spaceId is 0.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.core.scrollChangeEvents
import com.jakewharton.rxbinding3.view.ViewScrollChangeEvent
import com.jakewharton.rxbinding3.view.clicks
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.AddressMapActivity
import com.torlevia.spacin.activities.DeletedActivity
import com.torlevia.spacin.activities.GoodsOrderActivity
import com.torlevia.spacin.activities.ImageCropperActivity
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.LoginActivity
import com.torlevia.spacin.activities.OrderActivity
import com.torlevia.spacin.activities.ProtocolActivity
import com.torlevia.spacin.activities.SpaceApplyActivity
import com.torlevia.spacin.activities.SpaceApplySuccessActivity
import com.torlevia.spacin.activities.SpaceIntroductionActivity
import com.torlevia.spacin.activities.SpaceMembersActivity
import com.torlevia.spacin.activities.SpaceSettingActivity
import com.torlevia.spacin.activities.UpdateStringActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.bean.SpaceAddress
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.showListMenu
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.util.KeyValueCache
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.getScreenHeightDp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.parseDate
import com.torlevia.spacin.util.showApiError
import com.zhihu.matisse.Matisse
import de.hdodenhof.circleimageview.CircleImageView
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.substringByCodePoints

class SpaceDetailFragment : RxBaseFragment() {

    /**
     * Created in onActivityCreated before bindClickListeners starts the first load, so it exists
     * by the time refreshSpaceInfo and onSpaceDetailLoaded call setBanned, setChargeMode or
     * loadSpace on it.
     */
    lateinit var spaceDetailInnerFragment: SpaceDetailInnerFragment
    /**
     * Zero means no space is set: bindClickListeners and onResume skip loading while it is 0. The
     * member, admin and detail handlers drop any result whose spaceId differs from this value.
     */
    var spaceId = 0L
    /**
     * Holds the space, member, invite-code and upload state for this screen; onDestroy clears it.
     */
    private val spaceViewModel = SpaceViewModel()
    /**
     * True when the current user already belongs to the space. It defaults to true, is read from
     * the isJoined intent extra in onCreateView and is recomputed from the local database in
     * setSpaceIdAndLoad. A user who is not joined is treated as role 3 and sees the join bar.
     */
    private var joined = true

    /**
     * Card and capture layout handed to SpaceShareFragment. onShareClick opens no dialog while
     * shareCard is null. Both are set by refreshSpaceInfo from this layout, or from outside
     * through setShareCard and setShareLayout.
     */
    private var shareCard: CardView? = null
    private var shareLayout: RelativeLayout? = null
    /**
     * Order icon returned by spaceDetailLayout. onScrolled tints it to match the header.
     * refreshSpaceInfo shows it only to joined users with role 2 or lower whose space has
     * certification type 1.
     */
    private lateinit var ivOrder: ImageView
    /**
     * Set by the paid-join tap so that the next space detail result is handled as a pre-order
     * expiry check instead of a page refresh. It is reset when that result arrives and in onPause.
     */
    private var awaitingJoin = false

    /**
     * Container found in this layout in onActivityCreated and handed to spaceDetailInnerFragment.
     */
    lateinit var redPacketLayout: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val language = resources.configuration.locale.language
        // Role 3 is the fallback for anyone not joined; only joined users get their stored role
        // from the view model.
        var role = 3
        joined = activity!!.intent.getBooleanExtra("isJoined", true)
        if (joined) {
            role = spaceViewModel.getMemberRole(spaceId)
        }
        // The base result is not used; the view returned here is the one built by the Anko UI
        // block below.
        super.onCreateView(inflater, container, savedInstanceState)
        return UI {
            // spaceDetailLayout builds the whole page for the given role and returns the order
            // icon, which is kept for tinting in onScrolled and for visibility changes in
            // refreshSpaceInfo.
            ivOrder = spaceDetailLayout(role)
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast is to a non-null type, so a missing view or a missing inner_red_packet_layout
        // throws here instead of yielding null.
        redPacketLayout = view?.findViewById<View>(R.id.inner_red_packet_layout) as RelativeLayout
        spaceDetailInnerFragment = SpaceDetailInnerFragment()
        // The inner fragment gets its container now. It is attached to inner_frame later, in
        // refreshSpaceInfo, and only for users not joined to a space without apply set.
        spaceDetailInnerFragment.setContainerLayout(redPacketLayout)
        bindClickListeners()

        // Subscribes to every view-model stream. The load requested in bindClickListeners reports
        // its results through these subscriptions.
        observeViewModel()
    }

    /**
     * Starts the first load and wires the header and join buttons. Each click stream passes
     * through throttleFirst(1 s), so several taps within one second count once, and through
     * bindToLifecycle to tie it to this fragment.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // Same branch as onResume. Members load with the flag true. Others load with false, unless
        // the activity was opened with isGoBack set, in which case nothing is loaded here.
        if (spaceId != 0L) {
            if (joined) {
                spaceViewModel.loadSpace(spaceId, true)
            } else {
                if (!activity!!.intent.getBooleanExtra("isGoBack", false))
                    spaceViewModel.loadSpace(spaceId, false)
            }
        }

        (view?.findViewById<View>(R.id.space_profile_cert_info) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onCertShow(it) }

        (view?.findViewById<View>(R.id.space_profile_cert_close) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onCertHide(it) }

        (view?.findViewById<View>(R.id.space_profile_cert_view_more) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onVerificationRuleClick(it) }

        (view?.findViewById<View>(R.id.space_profile_quit) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onBackClick(it) }

        (view?.findViewById<View>(R.id.space_profile_join_space_free) as View).clicks()
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onFreeJoinClick(it) }

        (view?.findViewById<View>(R.id.space_profile_join_space_charge_join) as View).clicks()
            .compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onJoinSpaceClick(it) }

        (view?.findViewById<View>(R.id.space_profile_share) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onShareClick(it) }

        // The order icon is the view kept from onCreateView, so it needs no lookup. It opens the
        // goods-order screen for this space.
        ivOrder.clicks().compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onOrderClick(it) }

        (view?.findViewById<View>(R.id.space_profile_setting) as View).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onSettingClick(it) }

        (view?.findViewById<View>(R.id.space_profile_scroll_view) as NestedScrollView).scrollChangeEvents().compose(bindToLifecycle()).subscribe { onScrolled(it) }
    }

    /**
     * First of two coupon requests, made with the flag false. onCouponStateLoaded shows the coupon
     * entry only when this count is above 0, and then calls loadCouponCount, which asks again with
     * true to fill the shown number.
     */
    private fun loadCouponState() {
        MallCouponRepository.getSpaceCouponCount(spaceId, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { result -> onCouponStateLoaded(result) }
    }

    private fun onOrderClick(it: Any?) {
        GoodsOrderActivity.startWithSpace(requireActivity(), spaceId)
    }

    /**
     * Checks bans in order, the current user first and then the space, and shows a toast for the
     * first one that applies. Otherwise it opens SpaceShareFragment with the current invite code,
     * space data and sharer identity.
     */
    private fun onShareClick(it: Any?) {
        AnalyticsReporter.logEvent(context!!, "open_share_space", LinkedHashMap())
        val sUser = spaceViewModel.getSelfUser()
        if (sUser != null && sUser.isBanned) {
            val toast = Toast.makeText(
                requireActivity(),
                getString(R.string.personal_banned_tips),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            val sSpaceData = spaceViewModel.getSpaceData()
            if (sSpaceData != null && sSpaceData.isBanned == true) {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.space_profile_banned_tips),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                // A null or empty invite code gives true here (null != false, and true != false),
                // so a fetch starts. The dialog below still opens right away with the current
                // code, because the fetch finishes asynchronously in onInviteCodeLoaded.
                if (spaceViewModel.getInviteCode()?.isEmpty() != false) {
                    fetchShareInviteCode(spaceId)
                }
                // shareCard stays null until refreshSpaceInfo has run or setShareCard has been
                // called, so a tap before the first load shows nothing.
                if (shareCard != null) {
                    val shareFragment = SpaceShareFragment()
                    shareFragment.setCardView(shareCard)
                    shareFragment.setCaptureView(shareLayout)
                    shareFragment.setInviteCode(spaceViewModel.getInviteCode())
                    shareFragment.setSpaceData(spaceViewModel.getSpaceData())
                    shareFragment.setSharerHashId(spaceViewModel.getUserHashId())
                    shareFragment.setSharerName(spaceViewModel.getUserName())
                    shareFragment.show(activity!!.supportFragmentManager, "Dialog")
                }
            }
        }
    }

    /**
     * The request runs on the io scheduler, and onInviteCodeLoaded receives the result on the main
     * thread and stores the code in the view model.
     */
    private fun fetchShareInviteCode(spaceId: Long) {
        spaceViewModel.fetchShareInviteCode(spaceId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onInviteCodeLoaded(result) }
    }

    /**
     * Code 0 means success, and its data is cast to String with a non-null assertion. Every other
     * code goes to showApiError with no custom message.
     */
    private fun onInviteCodeLoaded(result: FrontResult<*>) {
        if (result.code == 0) {
            spaceViewModel.setInviteCode(result.data!! as String)
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    /**
     * Paid join: this does not join directly. It reloads the space with the flag false, and
     * because awaitingJoin is set, onSpaceDetailLoaded checks the expiry and then opens
     * OrderActivity.
     */
    private fun onJoinSpaceClick(it: Any?) {
        awaitingJoin = true
        spaceViewModel.loadSpace(spaceId, false)
    }

    private fun launchWechatShare(shareUrl: String, cover: Any) {
        // The QR code for the share URL is built in a GlobalScope coroutine. refreshSpaceInfo
        // calls this on every space refresh, and the coroutine keeps that work off the calling
        // code path.
        GlobalScope.launch {
            QrCodeGenerator(shareUrl, this@SpaceDetailFragment)
        }
    }

    private fun onFreeJoinClick(it: Any?) {
        // The free join button and the coupon join both go through enterOrJoinSpace;
        // refreshSpaceInfo hides the paid bar when isUseCoupon is set.
        enterOrJoinSpace()
    }

    override fun onPause() {
        // Clearing the flag means a paid-join result that arrives after the page is paused is
        // handled as an ordinary refresh and does not open OrderActivity.
        awaitingJoin = false
        super.onPause()
    }

    override fun onDestroy() {
        // Clears the view model before the base teardown runs.
        spaceViewModel.clear()
        super.onDestroy()
    }

    /**
     * The body runs only through checkLoginAndExecute, and it does nothing if no space data is
     * loaded yet. An expired paid space is refused. A space already in the local database opens
     * InnerActivity. Otherwise, after the ban checks, the user joins by coupon code or by invite
     * code, and the result arrives in onJoinApplyLoaded.
     */
    private fun enterOrJoinSpace() {
        checkLoginAndExecute(context!!, {
            val sSpaceData = spaceViewModel.getSpaceData()
            if (sSpaceData != null) {
                // Type 2 is the type for which refreshSpaceInfo shows the paid join bar. The fixed
                // expiry string that refreshSpaceInfo labels as forever skips the date check, so
                // only a real expiry date that has already passed blocks the join.
                if (sSpaceData.type == 2 && sSpaceData.serviceExpireDate != "9999-12-31" && Date().after(
                        sSpaceData.serviceExpireDate.parseDate()
                    )
                ) {
                    val toast = Toast.makeText(
                        requireActivity(),
                        getString(R.string.space_profile_charge_space_expired),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                } else {
                    val targetSpaceId = spaceViewModel.getSpaceData()!!.spaceId
                    // Being present in the local database counts as membership here, the same test
                    // setSpaceIdAndLoad uses to set joined.
                    if (spaceViewModel.getSpaceFromDb(targetSpaceId) == null) {
                        val sSelfUser = spaceViewModel.getSelfUser()
                        if (sSelfUser != null && sSelfUser.isBanned) {
                            val toast = Toast.makeText(
                                requireActivity(),
                                getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT
                            )
                            toast.show()
                        } else if (spaceViewModel.isBanned()) {
                            val toast = Toast.makeText(
                                requireActivity(),
                                getString(R.string.space_profile_banned_joined_tips),
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        } else {
                            // isUseCoupon and couponCode come from the launching activity's
                            // intent; a missing coupon code is sent as an empty string.
                            if (activity!!.intent.getBooleanExtra("isUseCoupon", false)) {
                                spaceViewModel.joinSpaceByCoupon(activity!!.intent.getStringExtra("couponCode") ?: "")
                            } else {
                                spaceViewModel.joinSpaceWithInviteCode()
                            }
                        }
                    } else {
                        val intent = Intent(context, InnerActivity::class.java)
                        intent.putExtra("spaceId", targetSpaceId)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }
        }, false)
    }

    /**
     * Handles the join outcome. This stream is subscribed without observeOn, so the handler runs
     * on whatever thread emits. It returns at once when the host activity is inactive, so toasts
     * and navigation never reach a finishing activity.
     */
    private fun onJoinApplyLoaded(result: FrontResult<*>) {
        if (isActivityInactive(activity)) return
        when (result.code) {
            // Code 0 means the join succeeded. With isJumpToAdmire set, the admire extras from the
            // launching intent are copied onto a UserProfileActivity intent. Otherwise the space's
            // InnerActivity opens. The host activity finishes in both cases.
            0 -> {
                Toast.makeText(requireActivity(), getString(R.string.space_apply_approved_success), Toast.LENGTH_SHORT).show()
                if (activity!!.intent.getBooleanExtra("isJumpToAdmire", false)) {
                    val admireUserId = activity!!.intent.getLongExtra("admireUserId", 0L)
                    val admireInnerId = activity!!.intent.getLongExtra("admireInnerId", 0L)
                    val selectedAmount = activity!!.intent.getStringExtra("admireSelectedAmount") ?: ""
                    val canAdmire = activity!!.intent.getBooleanExtra("canAdmire", false)
                    val profileIntent = Intent(context, UserProfileActivity::class.java)
                    profileIntent.putExtra("hasMemberControl", false)
                    profileIntent.putExtra("hasAdmire", true)
                    profileIntent.putExtra("hasAdmireAutoPush", true)
                    profileIntent.putExtra("spaceId", spaceId)
                    profileIntent.putExtra("userId", admireUserId)
                    profileIntent.putExtra("innerId", admireInnerId)
                    profileIntent.putExtra("canAdmire", canAdmire)
                    profileIntent.putExtra("selectedAmount", selectedAmount)
                    startActivity(profileIntent)
                    activity!!.finish()
                } else {
                    activity?.let {
                        InnerActivity.start(it, spaceId)
                        it.finish()
                    }
                }
            }

            1001, 1002 -> {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.join_space_join_failed_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }

            1003 -> {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.join_space_full_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }

            1005 -> {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.join_space_black_list_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }

            1006 -> { //Approve required
                // The apply screen gets the space id and title from result data, which must be a
                // SpaceData for this code.
                val intent = Intent(context, SpaceApplyActivity::class.java)
                intent.putExtra("spaceId", (result.data!! as SpaceData).spaceId)
                intent.putExtra("spaceName", (result.data!! as SpaceData).title)
                KeyValueCache.remove("jumpDetailInnerId")
                startActivity(intent)
            }

            1007 -> { //Request already sent
                // With an apply time, the success page opens for that time; without one, a toast
                // reports that the request was already sent.
                val data = result.data as SpaceData?
                if (data?.applyTime != null) {
                    val intent = Intent(context, SpaceApplySuccessActivity::class.java)
                    intent.putExtra("type", "apply")
                    intent.putExtra("applyTime", (result.data!! as SpaceData).applyTime)
                    KeyValueCache.remove("jumpDetailInnerId")
                    startActivity(intent)
                } else {
                    val toast = Toast.makeText(
                        requireActivity(),
                        getString(R.string.space_apply_success_already),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }

            }

            1009 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.space_profile_coupon_no_left),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            404 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.space_profile_deleted_tips),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            else -> {
                // Any other code goes to showApiError, with the share-code error text as its
                // second argument.
                activity!!.showApiError(
                    result.code,
                    getString(R.string.qrscan_share_code_error_tips),
                    null
                )
            }
        }
    }

    /**
     * Reloads on every resume, so changes made in screens opened from here appear on return. The
     * branch matches bindClickListeners, so the first resume after creation asks for a second
     * load.
     */
    override fun onResume() {
        super.onResume()
        if (spaceId == 0L) return
        if (joined) {
            spaceViewModel.loadSpace(spaceId, true)
        } else {
            if (!activity!!.intent.getBooleanExtra("isGoBack", false))
                spaceViewModel.loadSpace(spaceId, false)
        }
    }

    /**
     * Switches the header between two looks at one third of the screen height. Example: a 640 dp
     * screen at 3x density gives dip(640)/3 = 1920/3 = 640 px. Past 640 px the header turns white
     * with dark icons and a light status bar; scrolling back restores the transparent header with
     * white icons.
     */
    private fun onScrolled(event: ViewScrollChangeEvent) {
        val scrollY = event.scrollY
        val screenHeight = activity!!.getScreenHeightDp()
        // scrollY is in pixels, so the dp screen height is converted with dip before it is divided
        // by 3.
        if (scrollY > requireActivity().dip(screenHeight) / 3) {
            (view?.findViewById<View>(R.id.space_profile_header) as? RelativeLayout)?.setBackgroundColor("#FFFFFF".parseColor())
            view?.findViewById<View>(R.id.space_profile_header_gradient)?.visibility = View.GONE
            view?.findViewById<View>(R.id.space_profile_header_block)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.space_profile_header_line)?.visibility = View.VISIBLE
            StatusBarUtil.setLightMode(activity)
            (view?.findViewById<View>(R.id.space_profile_header_title) as? TextView)?.setTextColor("#333333".parseColor())
            (view?.findViewById<View>(R.id.space_profile_quit_icon) as? ImageView)?.setImageResource(R.drawable.ic_back_arrow)
            (view?.findViewById<View>(R.id.space_profile_share_icon) as? ImageView)?.setImageResource(R.drawable.ic_share)
            (view?.findViewById<View>(R.id.space_profile_setting_icon) as? ImageView)?.setImageResource(R.drawable.ic_setting_black)
            // The order icon keeps its one drawable and is tinted, while the other header icons
            // swap drawables.
            ivOrder.setColorFilter(Color.BLACK)
        } else {
            (view?.findViewById<View>(R.id.space_profile_header) as? RelativeLayout)?.setBackgroundColor(Color.TRANSPARENT)
            view?.findViewById<View>(R.id.space_profile_header_gradient)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.space_profile_header_block)?.visibility = View.GONE
            view?.findViewById<View>(R.id.space_profile_header_line)?.visibility = View.GONE
            StatusBarUtil.setDarkMode(activity)
            (view?.findViewById<View>(R.id.space_profile_header_title) as? TextView)?.setTextColor("#FFFFFF".parseColor())
            (view?.findViewById<View>(R.id.space_profile_quit_icon) as? ImageView)?.setImageResource(R.drawable.ic_back_arrow_white)
            (view?.findViewById<View>(R.id.space_profile_share_icon) as? ImageView)?.setImageResource(R.drawable.ic_share_white)
            (view?.findViewById<View>(R.id.space_profile_setting_icon) as? ImageView)?.setImageResource(R.drawable.ic_setting_white)
            (view?.findViewById<View>(R.id.space_profile_setting_icon) as? ImageView)?.setImageResource(R.drawable.ic_setting_white)
            ivOrder.setColorFilter(Color.WHITE)
        }
    }

    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        // Every stream except the join result is delivered on the main thread. Each handler below
        // filters by code, and some also filter by spaceId.
        spaceViewModel.getMemberPageResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> onMemberListResult(result) }
        spaceViewModel.getAdminListResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> onAdminListResult(result) }
        // Space change events go straight to refreshSpaceInfo. They skip the address, member,
        // admin and coupon loads that onSpaceDetailLoaded adds.
        spaceViewModel.getSpaceChangeEvent().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { data -> refreshSpaceInfo(data) }
        spaceViewModel.getImageUploadResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).map { str -> str }.subscribe { url -> onCoverUploaded(url) }
        spaceViewModel.getSpaceDetailResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> onSpaceDetailLoaded(result) }
        spaceViewModel.getCroppedImagePath().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { path -> onImageCropped(path) }
        spaceViewModel.getJoinSpaceResult().compose(bindToLifecycle()).subscribe { result -> onJoinApplyLoaded(result) }
        // The join-apply stream only drives the visibility of the private tag.
        spaceViewModel.getJoinApplyResult().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> onPrivateTagUpdate(result) }
    }

    /**
     * Second step of a cover change. The URL of the uploaded image is saved as the space cover,
     * and onSaveResult reports the outcome.
     */
    private fun onCoverUploaded(url: String) {
        spaceViewModel.updateSpaceCover(spaceId, url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { result -> onSaveResult(result) }
    }

    /**
     * Reports the cover save started from the request-code 1000 result in onActivityResult.
     */
    private fun onImageUpdated(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.save_success),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            // Codes 9003 and 403 clear the login state and restart at LoginActivity in a new,
            // cleared task, so no screen of the old session stays on the back stack.
            9003, 403 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.error_token_invalid),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                clearLoginState(context)
                val intent = intentFor<LoginActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            // For 1004 the message is passed to getString, which here takes a string resource id,
            // so msg is used as a resource id and not as display text.
            1004 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(result.msg),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            else -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.save_fail),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
    }


    /**
     * The path of the cropped image is uploaded through the view model; its URL comes back on the
     * image-upload stream to onCoverUploaded.
     */
    private fun onImageCropped(path: String) {
        AnalyticsReporter.logEvent(context!!, "confirm_imagesList_spaceDetail", LinkedHashMap())
        spaceViewModel.uploadSpaceImage(context!!, path)
    }

    private fun onAdminListResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                // Only a list whose spaceId matches the current one is drawn. setSpaceIdAndLoad
                // can change spaceId while earlier requests are still running.
                if ((result.data!! as SpaceMemberListData).spaceId == spaceId) {
                    refreshSpaceAdmin(result.data!! as SpaceMemberListData)
                }
            }
            else -> {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    private fun onMemberListResult(result: FrontResult<*>) {
        // The data is a Pair whose first element is read as a number, and a missing pair or value
        // counts as 0. Any nonzero first element makes the result be ignored. Example: (0, page)
        // is processed, (1, page) is skipped.
        if ((((result.data as Pair<*, *>?)?.first as Number?)?.toInt() ?: 0) != 0) return
        when (result.code) {
            0 -> {
                val memberPage = (result.data!! as Pair<*, *>).second as SpaceMemberListData
                if (memberPage.spaceId == spaceId) {
                    refreshSpaceMember(memberPage)
                }
            }
            else -> {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    /**
     * One detail stream serves two callers, told apart by awaitingJoin. After a paid-join tap the
     * result only checks expiry and opens OrderActivity; otherwise it refreshes the page, unless
     * the activity is inactive.
     */
    private fun onSpaceDetailLoaded(result: FrontResult<*>) {
        if (awaitingJoin) {
            awaitingJoin = false
            if (result.code == 0) {
                val space = result.data as SpaceData?
                if (space != null) {
                    // No type check is made, because only the paid join button sets awaitingJoin.
                    // The fixed forever expiry string skips the date comparison.
                    if (space.serviceExpireDate != "9999-12-31" && Date().after(space.serviceExpireDate.parseDate())) {
                        val toast = Toast.makeText(
                            requireActivity(),
                            getString(R.string.space_profile_charge_space_expired),
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    } else {
                        // OrderActivity gets the space data stored in the view model by an earlier
                        // refreshSpaceInfo, not the result just loaded.
                        OrderActivity.start(context!!, spaceViewModel.getSpaceData()!!)
                    }
                }
            } else if (result.code == 404) {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.space_profile_charge_space_not_exit),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        } else if (!isActivityInactive(activity)) {
            if (result.code == 0) {
                val space = result.data as SpaceData?
                if (space != null) {
                    // The location row is filled asynchronously by loadSpaceAddressList, and
                    // hidden at once when the space does not show addresses.
                    if (space.showAddressFlag) {
                        loadSpaceAddressList()
                    } else {
                        view?.findViewById<View>(R.id.view_location)?.visibility = View.GONE
                    }
                    // Only the current space is drawn and followed by the member and admin loads.
                    // Coupons load only for roles below 3.
                    if (space.spaceId == spaceId) {
                        refreshSpaceInfo(space)
                        spaceViewModel.loadSpaceMembers(spaceId)
                        spaceViewModel.loadAdmins(spaceId)
                        if (spaceViewModel.getMemberRole(spaceId) < 3) {
                            loadCouponState()
                        }
                        // Users not joined to a paid space put the inner fragment into charge
                        // mode.
                        if (space.type == 2 && !joined) {
                            spaceDetailInnerFragment.setChargeMode(true)
                        }
                    }
                }
            } else if (result.code == 404) {
                // 404 means the space no longer exists: DeletedActivity is shown and this screen
                // closes.
                DeletedActivity.start(context!!, "space")
                activity!!.finish()
            } else {
                activity!!.showApiError(result.code, null, null)
            }
        }
    }

    private fun onPrivateTagUpdate(result: FrontResult<*>) {
        if (result.code != 0) return
        // On success the data is a Boolean that shows or hides the private tag; any nonzero code
        // leaves the tag as it is.
        val apply = result.data!! as Boolean
        (view?.findViewById<View>(R.id.space_profile_private_tag) as? CardView)?.visibility = if (apply) View.VISIBLE else View.GONE
    }

    private fun onSettingClick(it: Any) {
        val intent = Intent(context, SpaceSettingActivity::class.java)
        intent.putExtra("spaceId", spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun onVerificationRuleClick(it: Any) {
        val intent = Intent(context, ProtocolActivity::class.java)
        intent.putExtra("protocolType", "SPACE_VERIFICATION_RULE")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Each member with role 1 fills the share card's creator avatar and name and the inviter line.
     * The admin avatar row and count are then rebuilt, and the admin list entry is wired.
     */
    private fun refreshSpaceAdmin(memberPage: SpaceMemberListData) {
        for (member in memberPage.spaceMembersData) {
            if (member.role == 1) {
                Glide.with(view?.findViewById<View>(R.id.space_profile_share_avatar) as CircleImageView).load(member.avatar).placeholder(R.drawable.default_avatar).into(view?.findViewById<View>(R.id.space_profile_share_avatar) as CircleImageView)
                (view?.findViewById<View>(R.id.space_profile_share_creator) as? TextView)?.text = String.format("%s: %s", getString(R.string.space_member_creator), member.originName)
                val userName = spaceViewModel.getUserName()
                val maxLimit = 7
                // codePointCount covers indexes 0 up to length-1, so the last char is not counted.
                // Example: an 8-letter name counts 7, reaches the limit and shows its first 7 code
                // points plus an ellipsis; a 7-letter name counts 6 and shows in full.
                val truncatedText = if (userName.isNotEmpty() && userName.codePointCount(0, userName.length - 1) >= maxLimit) {
                    userName.substringByCodePoints(0, maxLimit) + "\u2026"
                } else {
                    userName
                }
                (view?.findViewById<View>(R.id.space_profile_share_invitee) as? TextView)?.text = String.format("%s%s", truncatedText, getString(R.string.space_member_invited_member, spaceViewModel.getSpaceData()?.title ?: ""))
            }
        }
        (view?.findViewById<View>(R.id.space_profile_admin_members) as? LinearLayout)?.removeAllViews()
        (view?.findViewById<View>(R.id.space_profile_admin_members) as? LinearLayout)?.addView(buildAvatarRow(activity!!, memberPage.spaceMembersData, false))
        (view?.findViewById<View>(R.id.space_profile_admin_members_count) as? TextView)?.text = memberPage.spaceMemberCount.toString() + " " + getString(R.string.space_profile_people_unit)
        // Passed to SpaceMembersActivity as ownerAddAdmin; it is true only when the viewer's role
        // is 1.
        val ownerAddAdmin = spaceViewModel.getMemberRole(spaceId) == 1
        (view?.findViewById<View>(R.id.space_profile_admin_members_layout) as? LinearLayout)?.let {
            it.onNoDoubleClick {
                AnalyticsReporter.logEvent(context!!, "member_list", LinkedHashMap())
                startActivity<SpaceMembersActivity>(
                    "isTransfer" to false,
                    "type" to "admin",
                    "ownerAddAdmin" to ownerAddAdmin,
                    "spaceId" to spaceId
                )
            }
        }
    }

    private fun onCertHide(it: Any) {
        (view?.findViewById<View>(R.id.space_profile_cert_layout) as? RelativeLayout)?.visibility = View.GONE
    }

    private fun onCertShow(it: Any) {
        (view?.findViewById<View>(R.id.space_profile_cert_layout) as? RelativeLayout)?.visibility = View.VISIBLE
    }

    private fun refreshSpaceMember(memberPage: SpaceMemberListData) {
        // Visitors and plain members only see an approximate count and cannot open the member list
        val inhibitAddClick = !joined || spaceViewModel.getMemberRole(spaceId) == 3
        (view?.findViewById<View>(R.id.space_profile_members_layout) as? LinearLayout)?.visibility = View.VISIBLE
        (view?.findViewById<View>(R.id.space_profile_members) as? LinearLayout)?.removeAllViews()
        (view?.findViewById<View>(R.id.space_profile_members) as? LinearLayout)?.addView(buildAvatarRow(activity!!, memberPage.spaceMembersData, inhibitAddClick))
        // Example: a restricted viewer of a 30-member space sees "<50", and at 50 or more sees the
        // real count. Joined users with role 1 or 2 always see the exact number.
        if (inhibitAddClick && memberPage.spaceMemberCount <= 49) {
            (view?.findViewById<View>(R.id.space_profile_members_count) as? TextView)?.text = "<50 " + getString(R.string.space_profile_people_unit)
        } else {
            (view?.findViewById<View>(R.id.space_profile_members_count) as? TextView)?.text = memberPage.spaceMemberCount.toString() + " " + getString(R.string.space_profile_people_unit)
        }
        // The empty tip appears only for viewers who may open the list; for restricted viewers an
        // empty row simply stays blank.
        if (!inhibitAddClick && memberPage.spaceMembersData.isEmpty()) {
            (view?.findViewById<View>(R.id.space_profile_members_empty_tip) as? TextView)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.space_profile_members) as? LinearLayout)?.removeAllViews()
        } else {
            (view?.findViewById<View>(R.id.space_profile_members_empty_tip) as? TextView)?.visibility = View.GONE
        }
        // The list entry and its arrow are active only when the viewer may open the member list.
        if (!inhibitAddClick) {
            (view?.findViewById<View>(R.id.space_profile_members_button) as? LinearLayout)?.let {
                it.onNoDoubleClick {
                    AnalyticsReporter.logEvent(context!!, "member_list", LinkedHashMap())
                    startActivity<SpaceMembersActivity>(
                        "isTransfer" to false,
                        "type" to "member",
                        "spaceId" to spaceId
                    )
                }
            }
            (view?.findViewById<View>(R.id.space_profile_members_arrow) as? ImageView)?.visibility = View.VISIBLE
        } else {
            (view?.findViewById<View>(R.id.space_profile_members_arrow) as? ImageView)?.visibility = View.GONE
        }
    }

    /**
     * Stores the space in the view model and repaints everything that depends on it: cover, title,
     * tags, certification, introduction, edit entries, share data, the join bar and the inner
     * list. It runs for both detail loads and space change events, so each branch sets its views
     * both to visible and to gone.
     */
    private fun refreshSpaceInfo(spaceData: SpaceData) {
        spaceViewModel.setSpaceData(spaceData)
        spaceViewModel.setBanned(spaceData.isBanned)
        spaceDetailInnerFragment.setBanned(spaceData.isBanned)
        val coverView = view?.findViewById<View>(R.id.space_profile_cover) as? ImageView
        coverView?.let { it.loadImageObject(spaceData.cover) }
        (view?.findViewById<View>(R.id.space_profile_share_cover) as? ImageView)?.let { it.loadImageObject(spaceData.cover) }
        (view?.findViewById<View>(R.id.space_profile_title) as? TextView)?.text = spaceData.title
        (view?.findViewById<View>(R.id.space_profile_share_title) as? TextView)?.text = spaceData.title
        // A null invitedCode keeps the code that was stored before.
        spaceData.invitedCode?.let { spaceViewModel.setInviteCode(it) }
        (view?.findViewById<View>(R.id.space_profile_private_tag) as? CardView)?.visibility = if (spaceData.apply == true) View.VISIBLE else View.GONE
        (view?.findViewById<View>(R.id.space_profile_mini_tag) as? CardView)?.visibility = if (spaceData.wxminiFlag == true) View.VISIBLE else View.GONE
        if (spaceData.certInfo != null) {
            val cert = spaceData.certInfo!!
            (view?.findViewById<View>(R.id.space_profile_cert_info) as? LinearLayout)?.visibility = View.VISIBLE
            if (cert.type == 1) {
                (view?.findViewById<View>(R.id.space_profile_cert_type) as? TextView)?.text = getString(R.string.space_profile_cert_enterprise)
                (view?.findViewById<View>(R.id.space_profile_cert_type_tag) as? ImageView)?.setImageResource(R.drawable.ic_enterprise_verification)
            } else {
                (view?.findViewById<View>(R.id.space_profile_cert_type) as? TextView)?.text = getString(R.string.space_profile_cert_personal)
                (view?.findViewById<View>(R.id.space_profile_cert_type_tag) as? ImageView)?.setImageResource(R.drawable.ic_personal_verification)
            }
            (view?.findViewById<View>(R.id.space_profile_cert_description) as? TextView)?.text = spaceData.certInfo!!.description
            (view?.findViewById<View>(R.id.space_profile_cert_content) as? TextView)?.text = spaceData.certInfo!!.description
            (view?.findViewById<View>(R.id.space_profile_cert_date) as? TextView)?.text = spaceData.certInfo!!.createAt.formatDate()
            // A certification past its expireAt is hidden entirely from role 3 viewers, a group
            // that includes everyone not joined. All other viewers see an expired tag on it.
            if (Date().after(spaceData.certInfo!!.expireAt)) {
                val role = if (joined) spaceViewModel.getMemberRole(spaceId) else 3
                if (role == 3) {
                    (view?.findViewById<View>(R.id.space_profile_cert_info) as? LinearLayout)?.visibility = View.GONE
                } else {
                    (view?.findViewById<View>(R.id.space_profile_cert_expired_tag) as? CardView)?.visibility = View.VISIBLE
                }
            }
            // CertificationPreviewHandler gets the space data, this fragment and the tapped photo
            // view.
            view?.findViewById<View>(R.id.space_profile_cert_photo)?.let { photoView ->
                photoView.onNoDoubleClick(handler = CertificationPreviewHandler(spaceData, this, photoView))
            }
        } else {
            (view?.findViewById<View>(R.id.space_profile_cert_info) as? LinearLayout)?.visibility = View.GONE
        }
        if (spaceData.introduction.isNullOrEmpty()) {
            (view?.findViewById<View>(R.id.space_profile_introduction_text) as? TextView)?.text = getString(R.string.space_profile_introduction_placeholder)
        } else {
            (view?.findViewById<View>(R.id.space_profile_introduction_text) as? TextView)?.text = spaceData.introduction
        }
        // Joined users with role 1 or 2 get entries for editing the introduction, name and cover.
        // Everyone else gets empty click handlers on the same views.
        if (joined && spaceViewModel.getMemberRole(spaceId) <= 2) {
            (view?.findViewById<View>(R.id.space_profile_introduction_button) as? LinearLayout)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.space_profile_edit_tag) as? ImageView)?.visibility = View.VISIBLE
            val isEnterpriseAdmin = spaceData.certInfo != null && spaceData.certInfo!!.type == 1
            ivOrder.visibility = if (isEnterpriseAdmin) View.VISIBLE else View.GONE
            (view?.findViewById<View>(R.id.space_profile_introduction_button) as? LinearLayout)?.let {
                it.onNoDoubleClick {
                    // Request code 2 comes back to onActivityResult, which saves the introduction
                    // when the result code is 1.
                    startActivityForResult<SpaceIntroductionActivity>(2, "value" to spaceData.introduction)
                }
            }
            (view?.findViewById<View>(R.id.space_profile_title_layout) as? LinearLayout)?.let {
                it.onNoDoubleClick {
                    AnalyticsReporter.logEvent(context!!, "edit_spaceName", LinkedHashMap())
                    startActivityForResult<UpdateStringActivity>(1,
                        "type" to 1,
                        "spaceId" to spaceData.spaceId,
                        "key" to "spaceName",
                        "title" to getString(R.string.new_space_space_title),
                        "value" to spaceData.title
                    )
                }
            }
            coverView?.let {
                it.onNoDoubleClick {
                    AnalyticsReporter.logEvent(context!!, "click_bgImage_spaceDetail", LinkedHashMap())
                    showListMenu(context!!, listOf(getString(R.string.space_profile_change_cover))) {
                        // The cover menu has a single item; choosing it runs
                        // ImageSourceDialogAction for this fragment.
                        ImageSourceDialogAction(this@SpaceDetailFragment)()
                    }
                }
            }
        } else {
            (view?.findViewById<View>(R.id.space_profile_introduction_button) as? LinearLayout)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.space_profile_edit_tag) as? ImageView)?.visibility = View.GONE
            ivOrder.visibility = View.GONE
            (view?.findViewById<View>(R.id.space_profile_introduction_button) as? LinearLayout)?.let {
                it.onNoDoubleClick {

                }
            }
            (view?.findViewById<View>(R.id.space_profile_title_layout) as? LinearLayout)?.let {
                it.onNoDoubleClick {

                }
            }
            coverView?.let {
                it.onNoDoubleClick {

                }
            }
        }
        // Without a loaded invite code, the share URL is built from an empty code.
        val shareUrl = WechatUtil.getSpaceUrl(spaceData.invitedCode ?: "", spaceViewModel.getUserHashId())
        launchWechatShare(shareUrl, spaceData.cover!!)

        // The share views are read again on each refresh from this layout, replacing any set
        // through setShareCard or setShareLayout. They become null if the layout lacks them.
        shareCard = view?.findViewById<View>(R.id.space_profile_share_card) as? CardView
        shareLayout = view?.findViewById<View>(R.id.space_profile_share_layout) as? RelativeLayout

        val isUseCoupon = activity!!.intent.getBooleanExtra("isUseCoupon", false)
        // A paid space shows its price and service period. A coupon launch shows the free join
        // button instead, so the coupon path goes through enterOrJoinSpace.
        if (spaceData.type == 2 && !isUseCoupon) {
            (view?.findViewById<View>(R.id.space_profile_join_space_charge) as? LinearLayout)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.space_profile_join_space_free) as? CardView)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.space_profile_join_space_charge_text) as? TextView)?.text = "\u00A5 " + spaceData.chargePrice
            // createAt is formatted as year/month/day, and the expiry string has its dashes
            // replaced by slashes, so both ends read in the same style. The fixed forever value
            // prints the forever label instead.
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val date = if (spaceData.serviceExpireDate == "9999-12-31") {
                String.format("%s %s%s", simpleDateFormat.format(spaceData.createAt), getString(R.string.space_profile_to), getString(R.string.space_profile_forever))
            } else {
                String.format("%s %s%s", simpleDateFormat.format(spaceData.createAt), getString(R.string.space_profile_to), spaceData.serviceExpireDate.replace("-", "/"))
            }
            (view?.findViewById<View>(R.id.space_profile_join_space_time_text) as? TextView)?.text = date
        } else {
            (view?.findViewById<View>(R.id.space_profile_join_space_charge) as? LinearLayout)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.space_profile_join_space_free) as? CardView)?.visibility = View.VISIBLE
        }

        // With apply set, the inner list is hidden and users not joined see only the join bar.
        // Without it, users not joined can preview the space's content through the inner fragment.
        if (spaceData.apply!!) {
            (view?.findViewById<View>(R.id.space_profile_inner_list_layout) as? LinearLayout)?.visibility = View.GONE
            if (!joined) {
                (view?.findViewById<View>(R.id.space_profile_join_space) as? LinearLayout)?.visibility = View.VISIBLE
            }
        } else {
            if (!joined) {
                spaceDetailInnerFragment.loadSpace(spaceId)
                // For users not joined, the inner fragment is told which space to load and is then
                // placed into inner_frame again on every refresh.
                activity!!.supportFragmentManager.beginTransaction().replace(R.id.inner_frame, spaceDetailInnerFragment).commit()
                (view?.findViewById<View>(R.id.space_profile_inner_list_layout) as? LinearLayout)?.visibility = View.VISIBLE
                (view?.findViewById<View>(R.id.space_profile_join_space) as? LinearLayout)?.visibility = View.VISIBLE
            }
        }
    }

    private fun onBackClick(it: Any) {
        activity!!.onBackPressed()
    }

    private fun onCouponStateLoaded(result: LogicResult<*>) {
        val couponView = view?.findViewById<View>(R.id.view_coupon)
        // A missing value counts as 0, so the coupon entry is hidden unless the count is positive.
        if (((result.data as Int?) ?: 0) > 0) {
            couponView?.visibility = View.VISIBLE
            couponView?.onNoDoubleClick(handler = CouponListClickHandler(this))
            loadCouponCount()
        } else {
            couponView?.visibility = View.GONE
        }
    }

    private fun loadCouponCount() {
        MallCouponRepository.getSpaceCouponCount(spaceId, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { result -> onCouponUpdated(result) }
    }

    /**
     * Offers one copy action in a bottom sheet. Returning true consumes the long press, so no
     * click follows it.
     */
    private fun onAddressLongClick(addressText: String, view: View): Boolean {
        val copy = getString(R.string.copy)
        CommonBottomSelectFragment.show(requireActivity(), arrayListOf(copy), object :
            CommonBottomSelectFragment.ItemSelectListener {
            override fun onItemSelected(position: Int, content: String) {
                if (content == copy) { KeyboardUtil.copyToClipboard(requireActivity(), addressText) }
            }
        })
        return true
    }

    private fun loadSpaceAddressList() {
        MallRepository.getSpaceAddressList(spaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { result ->
                val list = result.data as Collection<*>?
                if (!list.isNullOrEmpty()) {
                    // Only the first address in the list is shown. Its text joins province, city,
                    // district, full address, extra detail and name with no separators.
                    val address = result.data!![0] as SpaceAddress
                    val locationView = view?.findViewById<View>(R.id.view_location)
                    view?.findViewById<View>(R.id.view_location)?.visibility = View.VISIBLE
                    val addressText = address.province + address.city + address.district + address.fullAddress + address.detailNotInFullAddress + address.name
                    (view?.findViewById<View>(R.id.tv_location) as? TextView)?.text = addressText
                    locationView?.let {
                        it.onNoDoubleClick {
                            AddressMapActivity.start(requireActivity(), address)
                        }
                    }
                    // A long press offers to copy the same text that the location row shows.
                    locationView?.setOnLongClickListener { v -> onAddressLongClick(addressText, v) }
                } else {
                    view?.findViewById<View>(R.id.view_location)?.visibility = View.GONE
                }
            }
    }

    private fun onCouponUpdated(result: LogicResult<*>) {
        (view?.findViewById<View>(R.id.coupon_text_count) as? TextView)?.text = result.data.toString()
    }

    /**
     * Handles three request codes. For 0, the image picker, the first pick goes to
     * ImageCropperActivity. For 1000, the first entry of the returned resource list is saved as
     * the cover directly. For 2, the introduction editor, the text is saved only when it returns
     * result code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val imageUri = Matisse.obtainResult(data)[0]
                        ImageCropperActivity.start(context!!, activity!!, imageUri.toString(), 2)
                    }
                    // A cancelled pick is only logged.
                    Activity.RESULT_CANCELED -> AnalyticsReporter.logEvent(context!!, "cancel_select_image_spaceDetail", LinkedHashMap())
                }

            }
            1000 -> {
                // A missing or empty resource list leaves the cover unchanged.
                val selectedImages = data?.getStringArrayListExtra("resourceList")
                if (!selectedImages.isNullOrEmpty()) {
                    spaceViewModel.updateSpaceCover(spaceId, selectedImages[0])
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe { result -> onImageUpdated(result) }
                }
            }
            2 -> {
                when (resultCode) {
                    1 -> {
                        val introduction = data!!.getStringExtra("spaceIntroduction") ?: ""
                        spaceViewModel.updateSpaceDescription(spaceId, introduction)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe { result -> onIntroductionSaved(result) }
                    }
                }

            }
        }
    }

    /**
     * Success logs the event and shows a toast. The text on the page changes when the onResume
     * after this result reloads the space.
     */
    private fun onIntroductionSaved(result: FrontResult<*>) {
        if (result.code == 0) {
            val params = LinkedHashMap<String, String>()
            params["action "] = "save"
            AnalyticsReporter.logEvent(context!!, "done_spaceName", params)
            val toast = Toast.makeText(
                requireActivity(),
                getString(R.string.save_success),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }


    /**
     * Reports the save started by onCoverUploaded, with the same code handling as onImageUpdated.
     */
    private fun onSaveResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.save_success),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            9003, 403 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.error_token_invalid),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                clearLoginState(context)
                val intent = intentFor<LoginActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            1004 -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(result.msg),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }

            else -> {
                val toast = Toast.makeText(
                    requireActivity(),
                    getString(R.string.save_fail),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
    }

    /**
     * Switches the page to another space from outside. It recomputes joined from the local
     * database, hides the inner list, shows the join bar only to users not joined, and loads with
     * the flag false whether or not the user is joined.
     */
    fun setSpaceIdAndLoad(spaceId: Long) {
        this.spaceId = spaceId
        joined = spaceViewModel.getSpaceFromDb(spaceId) != null
        (view?.findViewById<View>(R.id.space_profile_inner_list_layout) as? LinearLayout)?.visibility = View.GONE
        if (!joined) {
            (view?.findViewById<View>(R.id.space_profile_join_space) as? LinearLayout)?.visibility = View.VISIBLE
        } else {
            (view?.findViewById<View>(R.id.space_profile_join_space) as? LinearLayout)?.visibility = View.GONE
        }

        spaceViewModel.loadSpace(spaceId, false)
    }

    /**
     * Overwritten by the next refreshSpaceInfo, which reads the share views from this layout.
     */
    fun setShareCard(shareCard: CardView?) {
        this.shareCard = shareCard
    }

    fun setShareLayout(shareLayout: RelativeLayout?) {
        this.shareLayout = shareLayout
    }

}
