/*
 * Shows another user's profile and the actions open from it: their spaces and collections, member
 * settings, reporting and tipping. initViews builds the layout, shows the locally cached user,
 * then requests the server copy; showUser fills the views each time and keeps the last copy in
 * user for the description dialog. Which rows and buttons appear depends on intent extras and on
 * isSelf, which compares the stored own id with userId. Tipping takes two steps: admire only
 * requests the amount presets, and the subscription made in observeAdmirationPresets opens
 * AdmirePayFragment when they arrive.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.fragments.AdmirePayFragment
import com.torlevia.spacin.fragments.dialog.UserBriefFragment
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 另一个用户的主页：封面、头像、昵称、签名、简介；TA 的空间和收藏；
 * 从成员列表进入且有管理权限时可进入成员设置；可举报；带赞赏参数时可赞赏（扫码 reward:、文章赞赏）。
 *
 * Extras (from the callers): userId, spaceId, hasMemberControl, isFromMemberList, isTransfer,
 * hasAdmire, canAdmire, hasAdmireAutoPush, innerId, selectedAmount, isGoBack.
 * AdmirePayFragment reads spaceId and innerId from this intent itself.
 */
class UserProfileActivity : RxReturnableActivity() {

    /**
     * 0 when the extra is missing; isSelf and the requests then use 0.
     */
    private var userId = 0L
    private var spaceId = 0L
    /**
     * The last user shown, cached or from the server; null until the first showUser.
     */
    private var user: UserData? = null

    override fun initViews() {
        // The layout is built even when isGoBack makes the screen finish right away.
        Ui().setContentView(this)
        // UserSettingActivity reopens this screen with CLEAR_TOP and isGoBack once the member is
        // gone: the profile then closes too.
        if (intent.getBooleanExtra("isGoBack", false)) {
            finish()
            // Returning here skips every load and listener, so a closing screen sends no request.
            return
        }
        userId = intent.getLongExtra("userId", 0L)
        spaceId = intent.getLongExtra("spaceId", 0L)

        bindRows()
        // Subscribed before the auto-push below can request presets, so the answer has a listener.
        observeAdmirationPresets()

        // The cached copy is shown first, then replaced by the server's answer.
        UserService.getUserFromDb(userId)?.let { showUser(it) }
        loadUser()

        if (canShowAdmire() && intent.getBooleanExtra("hasAdmireAutoPush", false)) {
            // hasAdmireAutoPush opens the tipping flow at once, but only where the tip button
            // would be shown; admire still checks canAdmire.
            admire()
        }
    }

    /**
     * getSelfIdFromDB is read on every call rather than cached.
     */
    private fun isSelf() = MeService.getSelfIdFromDB() == userId

    /**
     * Example: hasAdmire true on one's own profile gives false, so neither the button nor the
     * auto-push appears.
     */
    private fun canShowAdmire() = intent.getBooleanExtra("hasAdmire", false) && !isSelf()

    @SuppressLint("CheckResult")
    private fun loadUser() {
        // The server is asked on behalf of the stored own id; the answer is observed on the main
        // thread and dropped once the activity's lifecycle ends.
        UserService.getUser(MeService.getSelfIdFromDB(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<UserData>>())
            .subscribe({ result ->
                val data = result.data
                if (result.code == 0 && data != null) {
                    showUser(data)
                } else {
                    // A failed answer leaves the cached user, if any, on screen.
                    showApiError(result.code, null, null)
                }
            }, { error -> LogUtils.logError(error.toString()) })
    }

    private fun showUser(data: UserData) {
        user = data
        find<ImageView>(R.id.user_profile_cover).loadImageWithPlaceholder(data.cover ?: "", R.drawable.default_cover)
        // A remark name that is null, empty or only spaces falls back to the user's own name.
        find<TextView>(R.id.me_username).text = if (!data.remarkName.isNullOrBlank()) data.remarkName else data.userName
        // A banned user keeps the default avatar.
        if (data.isBanned) {
            find<ImageView>(R.id.me_avatar).imageResource = R.drawable.default_avatar
        } else {
            find<ImageView>(R.id.me_avatar).loadImageWithPlaceholder(data.avatar ?: "", R.drawable.default_avatar)
        }
        // A blank signature prints as a dash after the label, as in "<label>: -".
        val signature = if (data.signature.isNullOrBlank()) "-" else data.signature
        find<TextView>(R.id.me_signature).text = "${getString(R.string.personal_signature)}: $signature"
        // Only null or empty counts as unset here; a whitespace-only description is shown as it
        // is.
        find<TextView>(R.id.me_description).text =
            if (data.description.isNullOrEmpty()) getString(R.string.personal_not_set) else data.description
    }

    private fun bindRows() {
        // Reads user at tap time: before any user loads, or when the description is empty, the tap
        // does nothing, so the "not set" placeholder never opens the dialog.
        find<View>(R.id.me_description).onNoDoubleClick {
            val description = user?.description
            if (!description.isNullOrEmpty()) {
                // The full text goes to the dialog because the field on screen is cut at four
                // lines.
                UserBriefFragment().apply { introduction = description }.show(supportFragmentManager, "UserBrief")
            }
        }
        find<View>(R.id.user_profile_spaces).onNoDoubleClick {
            startActivity(Intent(this@UserProfileActivity, UserSpacesActivity::class.java).putExtra("userId", userId))
        }
        find<View>(R.id.user_profile_collections).onNoDoubleClick {
            startActivity(Intent(this@UserProfileActivity, UserCollectionsActivity::class.java).putExtra("userId", userId))
        }
        // Member settings only for a space admin who came with member control, and never on one's
        // own profile.
        val memberSetting = find<View>(R.id.user_profile_member_setting)
        // Example: hasMemberControl true but no spaceId extra gives spaceId 0, so the row stays
        // hidden.
        if (intent.getBooleanExtra("hasMemberControl", false) && spaceId != 0L && !isSelf()) {
            memberSetting.visibility = View.VISIBLE
            memberSetting.onNoDoubleClick {
                val settingIntent = Intent(this@UserProfileActivity, UserSettingActivity::class.java)
                settingIntent.putExtra("spaceId", spaceId)
                settingIntent.putExtra("userId", userId)
                // The flag is passed on from this screen's own intent and is false when absent.
                settingIntent.putExtra("isFromMemberList", intent.getBooleanExtra("isFromMemberList", false))
                startActivity(settingIntent)
            }
        } else {
            memberSetting.visibility = View.GONE
        }
        val report = find<View>(R.id.user_profile_report)
        // On one's own profile the report row is hidden; for others it keeps the visibility set in
        // Ui and gets the tap handler.
        if (isSelf()) {
            report.visibility = View.GONE
        } else {
            report.onNoDoubleClick {
                val reportIntent = Intent(this@UserProfileActivity, ReportActivity::class.java)
                // The report screen is given the user as reporteeId, not the space.
                reportIntent.putExtra("reporteeId", userId)
                startActivity(reportIntent)
            }
        }
        val admireButton = find<View>(R.id.user_profile_admire)
        if (canShowAdmire()) {
            admireButton.visibility = View.VISIBLE
            admireButton.onNoDoubleClick { admire() }
        } else {
            admireButton.visibility = View.GONE
        }
    }

    private fun admire() {
        // Checks run in order: self, then canAdmire, and only then the preset request. Its answer
        // reaches the observer in observeAdmirationPresets, not this method.
        when {
            isSelf() -> toast(R.string.admire_can_not_admire_yourself)
            !intent.getBooleanExtra("canAdmire", false) -> toast(R.string.admire_can_not_admire_join_space)
            else -> AliPayService.getAdmirationPreset()
        }
    }

    @SuppressLint("CheckResult")
    private fun observeAdmirationPresets() {
        AliPayService.getAdmirationPresetObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<List<String>>>())
            .subscribe { result ->
                val amounts = result.data
                // Each successful emission opens a new AdmirePayFragment; a failed one only shows
                // the API error.
                if (result.code == 0 && amounts != null) {
                    val fragment = AdmirePayFragment()
                    fragment.amounts = amounts.toMutableList()
                    // An empty string when no amount was preselected.
                    fragment.selectedAmount = intent.getStringExtra("selectedAmount") ?: ""
                    fragment.show(supportFragmentManager, "Dialog")
                } else {
                    showApiError(result.code, null, null)
                }
            }
    }

    /**
     * Every id that showUser and bindRows look up with find is created here; find fails if one is
     * missing.
     */
    inner class Ui : AnkoComponent<UserProfileActivity> {
        override fun createView(ui: AnkoContext<UserProfileActivity>): View = with(ui) {
            verticalLayout {
                backgroundColor = "#F0F1F2".parseColor()
                val toolbar = ToolbarTitleComponent()
                // ankoView with theme 0 adds the toolbar's own view to this column, and the init
                // block sets its title.
                ankoView({ toolbar.createView(AnkoContext.create(it)) }, 0) {
                    toolbar.setTitle(ui.owner.getString(R.string.personal_title))
                }
                ankoView({ DividerLayout().createView(AnkoContext.create(it)) }, 0) {}
                nestedScrollView {
                    verticalLayout {
                        imageView {
                            id = R.id.user_profile_cover
                            imageResource = R.drawable.default_cover
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(matchParent, context.getScreenWidthPx() * 160 / 375)
                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            horizontalPadding = dip(16)
                            bottomPadding = dip(12)
                            circleImageView {
                                id = R.id.me_avatar
                                imageResource = R.drawable.default_avatar
                            }.lparams(dip(72), dip(72)) {
                                // A negative top margin of half the 72dp height pulls the avatar
                                // up, so it overlaps the bottom of the cover by 36dp.
                                topMargin = dip(-36)
                            }
                            textView {
                                id = R.id.me_username
                                textColor = "#333333".parseColor()
                                textSize = 20f
                                topPadding = dip(8)
                            }
                            textView {
                                id = R.id.me_signature
                                textColor = "#777777".parseColor()
                                textSize = 13f
                                topPadding = dip(6)
                            }
                            textView {
                                text = ui.owner.getString(R.string.personal_introduction)
                                textColor = "#333333".parseColor()
                                textSize = 16f
                                topPadding = dip(20)
                            }
                            textView {
                                id = R.id.me_description
                                textColor = "#777777".parseColor()
                                textSize = 13f
                                topPadding = dip(6)
                                // Long introductions are cut at four lines with an ellipsis; the
                                // full text opens from the tap handler in bindRows.
                                maxLines = 4
                                ellipsize = TextUtils.TruncateAt.END
                            }
                        }.lparams(matchParent, wrapContent)
                        row(R.id.user_profile_spaces, ui.owner.getString(R.string.user_profile_spaces)).lparams(matchParent, dip(48)) {
                            topMargin = dip(12)
                        }
                        row(R.id.user_profile_collections, ui.owner.getString(R.string.personal_other_favour)).lparams(matchParent, dip(48))
                        // The member setting and report rows start visible; bindRows hides them
                        // where they do not apply.
                        row(R.id.user_profile_member_setting, ui.owner.getString(R.string.space_member_user_setting)).lparams(matchParent, dip(48))
                        row(R.id.user_profile_report, ui.owner.getString(R.string.report)).lparams(matchParent, dip(48))
                        textView {
                            id = R.id.user_profile_admire
                            text = ui.owner.getString(R.string.admire)
                            textColor = "#FFFFFF".parseColor()
                            textSize = 16f
                            gravity = Gravity.CENTER
                            backgroundColor = "#66C2B9".parseColor()
                            // Hidden until bindRows finds canShowAdmire true.
                            visibility = View.GONE
                        }.lparams(matchParent, dip(44)) {
                            topMargin = dip(24)
                            leftMargin = dip(16)
                            rightMargin = dip(16)
                            bottomMargin = dip(24)
                        }
                    }
                }.lparams(matchParent, matchParent)
            }
        }

        /**
         * Builds one tappable row: through weight 1 on a zero width, the label takes all the width
         * left of the 6x11dp arrow. The row's id is what bindRows finds.
         */
        private fun org.jetbrains.anko._LinearLayout.row(rowId: Int, label: String): LinearLayout =
            linearLayout {
                id = rowId
                backgroundColor = "#FFFFFF".parseColor()
                horizontalPadding = dip(16)
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    text = label
                    textSize = 16f
                    textColor = "#555555".parseColor()
                }.lparams(0, wrapContent) {
                    weight = 1f
                }
                imageView {
                    imageResource = R.drawable.ic_arrow
                    setColorFilter("#aaaaaa".parseColor())
                }.lparams(dip(6), dip(11))
            }
    }
}
