/*
 * Shows the members of one space as a five-column grid of avatar tiles, inside a pull-to-refresh
 * scroll view. The mode comes from the host activity's intent extras: "type" chooses paged
 * members, admins, or a list built on the device for transferring ownership, and "chosenAdmin",
 * "isTransfer" and "ownerAddAdmin" change what a tile tap does. Paged and admin loads are
 * requested from SpaceMemberViewModel, and their results come back on Rx streams subscribed in
 * observeData. The local list is shown at once. Every result passes through showMembers, which
 * stores the list, updates the activity title and rebuilds or appends the grid.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.SpaceMembersActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.onNoDoubleClick

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.LinkedHashMap

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.sdk27.coroutines.onScrollChange
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.getAvatarOrDefault

/**
 * The host activity is assumed to be a SpaceMembersActivity, because the title view, the confirm
 * view and the chosen admin id are reached through that cast.
 */
class SpaceMemberFragment: RxBaseFragment() {

    /**
     * Holds the paging state (page and keyword), the current member list, and the result streams.
     * It is cleared in onDestroy.
     */
    private val memberViewModel = SpaceMemberViewModel()

    /**
     * Set when a next-page load starts from scrolling and reset by either load-result handler. It
     * stops repeated scroll events from asking for the same page again before the answer arrives.
     */
    private var loading = false

    /**
     * The selection overlay of the tile picked last in chosenAdmin mode, so the next pick can hide
     * it and only one tile shows as selected.
     */
    private var chosenAdminLayout: RelativeLayout? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The result subscriptions are set up before bindViewEvent asks for the first load.
        observeData()
        bindViewEvent()
    }

    override fun onDestroy() {
        // The view model is cleared before the superclass tears down the fragment.
        memberViewModel.clear()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Views are found later by id (refresh, scroll view, member container, empty placeholder),
        // so these ids must stay in sync with the findViewById calls below.
        return UI {
            verticalLayout {
                swipeRefreshLayout {
                    id = R.id.space_member_refresh
                    scrollView {
                        id = R.id.space_member_scrollview
                        verticalLayout {
                            verticalLayout {
                                // Container that receives the generated grid views. showMembers
                                // empties it only when page 0 is loaded.
                                id = R.id.space_member_layout
                            }

                            verticalLayout {
                                // The empty-state placeholder starts hidden. showMembers swaps it
                                // with the member container when page 0 comes back empty.
                                visibility = View.GONE
                                id = R.id.space_member_empty
                                imageView {
                                    imageResource = R.drawable.empty_tweet
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = dip(192)
                                    height = dip(150)
                                    topMargin = dip(140)
                                }
                                textView {
                                    text =
                                        getString(R.string.space_profile_member_empty_tip)
                                    textSize = 14f
                                    textColor = "#AAAAAA".parseColor()
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                                lparams {
                                    height = matchParent
                                    width = matchParent
                                }
                            }
                        }
                        lparams {
                            width = matchParent
                        }
                    }
                }
            }
        }.view
    }

    private fun bindViewEvent() {
        // A missing "spaceId" extra falls back to 0 and is passed on as is.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        // "member" and "admin" start asynchronous loads whose results arrive through observeData.
        // Any other type builds the list synchronously and shows it at once, with the list size
        // doubling as the total count.
        if (activity!!.intent.getStringExtra("type") == "member") {
            memberViewModel.loadMembers(spaceId)
        } else if (activity!!.intent.getStringExtra("type") == "admin") {
            memberViewModel.loadAdmins(spaceId)
        } else {
            memberViewModel.getMembersWithoutSelf(spaceId).apply {
                showMembers(this, size)
            }
        }

        (view?.findViewById<View>(R.id.space_member_refresh) as SwipeRefreshLayout).refreshes()
            .compose(bindToLifecycle())
            .subscribe(Consumer {
                // Each pull-to-refresh restarts from page 0, through onRefresh.
                onRefresh(spaceId, it)
            })

        // Load the next page once the list is scrolled to the bottom
        (view?.findViewById<View>(R.id.space_member_scrollview) as? ScrollView)
            ?.onScrollChange { _, _, _, _, _ ->
                (view?.findViewById<View>(R.id.space_member_scrollview) as ScrollView).apply {
                    // The scroll view's single child is the vertical layout that holds the
                    // container and the placeholder.
                    val child = getChildAt(0)
                    // Bottom reached means scrollY is at least the content height minus the
                    // viewport height. With 2000px of content and an 800px viewport, this fires
                    // once scrollY reaches 1200. Only the paged "member" mode loads more.
                    if (scrollY >= child.measuredHeight - height && !loading &&
                        activity?.intent?.getStringExtra("type") == "member") {
                        // The page is raised before the request. onMembersResult lowers it again
                        // if the request fails.
                        memberViewModel.setPage(memberViewModel.getPage() + 1)
                        loading = true
                        memberViewModel.loadMembers(spaceId)
                    }
                }
            }
    }

    /**
     * Builds one grid from every member the view model holds at call time, plus an optional "add
     * admin" tile. Each tile's click behaviour depends on the host intent's extras.
     */
    private fun generateMemberListView(): View {
        val ownerAddAdmin = activity!!.intent.getBooleanExtra("ownerAddAdmin", false)
        val items = memberViewModel.getMembers()
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                gridLayout {
                    // Five tiles per row. An item count under five also changes the grid's
                    // alignment in the lparams at the end.
                    columnCount = 5
                    items.forEach { member ->
                        var chosenView: RelativeLayout? = null
                        relativeLayout {
                            verticalLayout {
                                relativeLayout {
                                    circleImageView {
                                        loadAvatarImage(getAvatarOrDefault(member.avatar, member.status))
                                    }.lparams {
                                        width = dip(50)
                                        height = dip(50)
                                    }
                                }.lparams {
                                    width = dip(50)
                                    height = dip(50)
                                    leftMargin = dip(10f)
                                    rightMargin = dip(10f)
                                    // The top margin is scaled from a design width through
                                    // scaleWidthFromDesign rather than being a fixed dip value.
                                    topMargin = dip(owner.scaleWidthFromDesign(10))
                                    gravity = Gravity.CENTER
                                }

                                verticalLayout {
                                    linearLayout {
                                        // A non-empty alias wins over the title. A null or ""
                                        // alias falls back to member.title.
                                        val name = if (member.alias != null && member.alias != "") {
                                            member.alias!!
                                        } else {
                                            member.title
                                        }
                                        addUserNameLabel(UserNameText(this.context, 3,
                                            getDisplayUserName(name, member.status, context),
                                            12f, "#FF777777".parseColor(),
                                            maxLines = 1, ellipsize = TextUtils.TruncateAt.END))
                                    }.lparams {
                                        width = wrapContent
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams {
                                    width = dip(50)
                                    leftMargin = dip(10f)
                                    rightMargin = dip(10f)
                                    topMargin = dip(owner.scaleWidthFromDesign(2))
                                    gravity = Gravity.CENTER
                                }

                                // Role 1 gets "(creator)" and role 2 "(admin)" in grey #FFCCCCCC.
                                // Role 3 gets a single space and any other role an empty string,
                                // both in #768196, so every tile keeps a label row.
                                var textStr = ""
                                var roleColor = "#FFCCCCCC"
                                if (member.role == 1) {
                                    textStr =
                                        "(" + getString(R.string.space_member_creator) + ")"
                                } else if (member.role == 2) {
                                    textStr = "(" + getString(R.string.space_member_admin) + ")"
                                } else if (member.role == 3) {
                                    textStr = " "
                                    roleColor = "#768196"
                                } else {
                                    roleColor = "#768196"
                                }
                                verticalLayout {
                                    textView {
                                        text = textStr
                                        textSize = 9f
                                        textColor = Color.parseColor(roleColor)
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                    }.lparams {
                                        width = wrapContent
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams {
                                    width = dip(50)
                                    leftMargin = dip(10f)
                                    rightMargin = dip(10f)
                                    bottomMargin = dip(owner.scaleWidthFromDesign(1))
                                    gravity = Gravity.CENTER
                                }

                                // One handler, three modes, checked in order: admin selection,
                                // ownership transfer, and otherwise opening the member's profile.
                                onNoDoubleClick {
                                    val isTransfer = activity!!.intent.getBooleanExtra("isTransfer", false)
                                    // chosenAdmin mode turns the grid into a single-choice picker
                                    // and reports the picked user id to the activity. The confirm
                                    // view's text colour changes once a choice exists.
                                    if (activity!!.intent.getBooleanExtra("chosenAdmin", false)) {
                                        // Move the selection mark to the tapped member
                                        chosenAdminLayout?.visibility = View.GONE
                                        chosenView?.visibility = View.VISIBLE
                                        chosenAdminLayout = chosenView
                                        (activity as SpaceMembersActivity).setChosenAdminId(member.userId)
                                        (activity as SpaceMembersActivity).getConfirmView()?.textColor =
                                            "#66C2B9".parseColor()
                                    } else if (isTransfer) {
                                        // A member with status -1 cannot receive ownership and
                                        // gets a toast instead. For anyone else, the transfer is
                                        // sent only after the dialog's positive button, and its
                                        // result arrives in onTransferResult.
                                        if (member.status != -1) {
                                            ctx.alert(String.format(
                                                getString(R.string.space_profile_space_transfer_other_tips),
                                                member.title),
                                                getString(R.string.space_profile_space_transfer)) {
                                                positiveButton(getString(R.string.space_profile_transfer)) {
                                                    memberViewModel.transferCreator(member.spaceId, member.userId)
                                                }
                                                negativeButton(getString(R.string.cancel)) { }
                                            }.show()
                                        } else {
                                            Toast.makeText(ctx,
                                                getString(R.string.space_profile_space_transfer_to_cancel_tips),
                                                Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        // Reaching this branch means isTransfer is false, so the
                                        // profile is opened with that value and with the
                                        // member-control flags set.
                                        AnalyticsReporter.logEvent(owner, "member_detail", LinkedHashMap())
                                        val intent = Intent(this@SpaceMemberFragment.context,
                                            UserProfileActivity::class.java)
                                        intent.putExtra("hasMemberControl", true)
                                        intent.putExtra("isFromMemberList", true)
                                        intent.putExtra("isTransfer", isTransfer)
                                        intent.putExtra("spaceId", member.spaceId)
                                        intent.putExtra("userId", member.userId)
                                        this@SpaceMemberFragment.startActivity(intent)
                                    }
                                }
                            }

                            // A selection overlay of 70x90 dip, centred over the tile and hidden
                            // until the tile is picked in chosenAdmin mode.
                            chosenView = relativeLayout {
                                visibility = View.GONE
                                backgroundResource = R.drawable.background_chose_admin
                                imageView {
                                    imageResource = R.drawable.ic_select
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    margin = dip(3)
                                }
                            }.lparams {
                                width = dip(70)
                                height = dip(90)
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }
                    }

                    // Tile for adding a new admin
                    if (ownerAddAdmin) {
                        verticalLayout {
                            onNoDoubleClick {
                                val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
                                // The ban check reads the space from the local database, looked up
                                // by the intent's space id. A missing space (null) is treated as
                                // not banned.
                                val space = memberViewModel.getSpaceFromDb(spaceId)
                                if (space?.isBanned == true) {
                                    Toast.makeText(context,
                                        getString(R.string.space_profile_banned_tips),
                                        Toast.LENGTH_SHORT).show()
                                } else {
                                    // Opens this same screen in chosenAdmin mode over the paged
                                    // member list, for picking the new admin.
                                    val intent = Intent(activity!!, SpaceMembersActivity::class.java)
                                    intent.putExtra("spaceId", spaceId)
                                    intent.putExtra("isTransfer", false)
                                    intent.putExtra("type", "member")
                                    intent.putExtra("chosenAdmin", true)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    this@SpaceMemberFragment.startActivity(intent)
                                }
                            }

                            cardView {
                                radius = dip(25).toFloat()
                                setCardBackgroundColor("#F0F0F0".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    circleImageView {
                                        imageResource = R.drawable.ic_add_black
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(50)
                                height = dip(50)
                                leftMargin = dip(10f)
                                rightMargin = dip(10f)
                                topMargin = dip(owner.scaleWidthFromDesign(10))
                                gravity = Gravity.CENTER
                            }
                            verticalLayout {
                                textView {
                                    text = owner.getString(R.string.space_member_add_admin)
                                    textColor = "#777777".parseColor()
                                    textSize = 12f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    width = wrapContent
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = dip(50)
                                leftMargin = dip(10f)
                                rightMargin = dip(10f)
                                topMargin = dip(owner.scaleWidthFromDesign(2))
                                gravity = Gravity.CENTER
                            }
                        }

                    }

                }.lparams {
                    width = wrapContent
                    // The count covers only member tiles, not the add tile. With 3 members the
                    // grid hugs the start edge with a 10dip margin, and with 5 or more it is
                    // centred.
                    if (items.size < 5) {
                        gravity = Gravity.START
                        leftMargin = dip(10f)
                    } else {
                        gravity = Gravity.CENTER
                    }
                    height = matchParent
                }
            }
        }
    }

    /**
     * Takes a list and the total count from the server (or the list size in local mode). It stores
     * the list, sets the activity title, and then either replaces the grid (page 0) or appends
     * another grid below the existing ones for later pages.
     */
    private fun showMembers(result: List<SpaceMemberData>, totalCount: Int) {
        memberViewModel.setMembers(result)

        val type = activity!!.intent.getStringExtra("type")
        val chosenAdmin = activity!!.intent.getBooleanExtra("chosenAdmin", false)
        // The title shows the count as "Title(n)". Admin mode uses the admin title, and member
        // mode outside chosenAdmin uses the member title. Any type other than "member" outside
        // chosenAdmin uses the transfer title. With "member" and chosenAdmin, the title is left
        // unchanged.
        if (type == "admin") (activity as SpaceMembersActivity).titleView?.text =
            getString(R.string.space_admin_member_title) + "(" + totalCount + ")"
        else if (type == "member" && !chosenAdmin) (activity as SpaceMembersActivity).titleView?.text =
            getString(R.string.space_member_title) + "(" + totalCount + ")"
        else if (type != "member" && !chosenAdmin) (activity as SpaceMembersActivity).titleView?.text =
            getString(R.string.space_profile_transfer_title) + "(" + totalCount + ")"

        // Only a first-page result clears earlier grids. Later pages keep them, so the list grows
        // as pages load.
        if (memberViewModel.getPage() == 0) {
            (view?.findViewById<View>(R.id.space_member_layout) as? LinearLayout)?.removeAllViews()
        }
        (view?.findViewById<View>(R.id.space_member_layout) as? LinearLayout)
            ?.addView(generateMemberListView())
        // The empty placeholder appears only when the first page is empty. An empty later page
        // still shows the existing grids.
        if (memberViewModel.getPage() == 0 && result.isEmpty()) {
            (view?.findViewById<View>(R.id.space_member_layout) as? LinearLayout)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.space_member_empty) as? LinearLayout)?.visibility = View.VISIBLE
        } else {
            (view?.findViewById<View>(R.id.space_member_layout) as? LinearLayout)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.space_member_empty) as? LinearLayout)?.visibility = View.GONE
        }
    }

    /**
     * The subscription depends on the type: member-page results in "member" mode, admin results in
     * "admin" mode, and transfer results in every mode. Results are delivered on the main thread
     * and bound to the fragment lifecycle.
     */
    private fun observeData() {
        val type = activity!!.intent.getStringExtra("type")
        if (type == "member") memberViewModel.getMemberPageResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(Consumer { onMembersResult(this@SpaceMemberFragment, it) })
        if (type == "admin") memberViewModel.getAdminListResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(Consumer { onAdminMembersResult(this@SpaceMemberFragment, it) })

        memberViewModel.getTransferCreatorResult()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(Consumer { onTransferResult(this@SpaceMemberFragment, it) })
    }

    /**
     * Handles a paged member result. It is ignored unless the activity exists, is an
     * RxNormalActivity, and is still active. The loading flag is reset in both the success and the
     * error case, so scrolling can trigger the next page.
     */
    private fun onMembersResult(fragment: SpaceMemberFragment, result: FrontResult<*>) {
        if (fragment.activity != null && fragment.activity is RxNormalActivity) {
            if (!isActivityInactive(fragment.activity!!)) {
                fragment.loading = false
                if (result.code == 0) {
                    // On success, data is a Pair whose second element is a SpaceMemberListData,
                    // holding the page's members, the total count and the requestId.
                    val list = ((result.data!! as Pair<*, *>).second as SpaceMemberListData).spaceMembersData
                    fragment.showMembers(list,
                        ((result.data!! as Pair<*, *>).second as SpaceMemberListData).spaceMemberCount)
                    // The requestId from the response is kept as the view model's keyword.
                    // onRefresh resets it to null.
                    fragment.memberViewModel.setKeyword(
                        ((result.data!! as Pair<*, *>).second as SpaceMemberListData).requestId)
                    (fragment.view?.findViewById<View>(R.id.space_member_refresh) as? SwipeRefreshLayout)
                        ?.isRefreshing = false
                } else {
                    // Undoes the page increment made by the scroll listener, but never below 0. A
                    // failure on page 2 goes back to page 1, so the next scroll asks for page 2
                    // again.
                    if (fragment.memberViewModel.getPage() > 0) {
                        fragment.memberViewModel.setPage(fragment.memberViewModel.getPage() - 1)
                    }
                    (fragment.view?.findViewById<View>(R.id.space_member_refresh) as? SwipeRefreshLayout)
                        ?.isRefreshing = false
                    (fragment.activity!! as RxReturnableActivity).showApiError(result.code, null, null)
                }
            }
        }
    }

    /**
     * Admin results carry a SpaceMemberListData directly as data, not wrapped in a Pair. There is
     * no page handling here because admin mode never scrolls for more pages.
     */
    private fun onAdminMembersResult(fragment: SpaceMemberFragment, result: FrontResult<*>) {
        if (fragment.activity != null && fragment.activity is RxNormalActivity) {
            if (!isActivityInactive(fragment.activity!!)) {
                fragment.loading = false
                if (result.code == 0) {
                    val list = (result.data!! as SpaceMemberListData).spaceMembersData
                    fragment.showMembers(list, (result.data!! as SpaceMemberListData).spaceMemberCount)
                    (fragment.view?.findViewById<View>(R.id.space_member_refresh) as? SwipeRefreshLayout)
                        ?.isRefreshing = false
                } else {
                    (fragment.view?.findViewById<View>(R.id.space_member_refresh) as? SwipeRefreshLayout)
                        ?.isRefreshing = false
                    (fragment.activity!! as RxReturnableActivity).showApiError(result.code, null, null)
                }
            }
        }
    }

    /**
     * Unlike the list handlers, this one has no activity-state guard and uses requireActivity()
     * and activity!! directly.
     */
    private fun onTransferResult(fragment: SpaceMemberFragment, result: FrontResult<*>) {
        if (result.code == 0) {
            Toast.makeText(fragment.requireActivity(),
                fragment.getString(R.string.setting_success),
                Toast.LENGTH_SHORT).show()
            val spaceId = fragment.activity!!.intent.getLongExtra("spaceId", 0)
            // After a successful ownership transfer, goes back to the space detail screen as a
            // joined member. CLEAR_TOP removes the activities above an existing
            // SpaceDetailActivity in the task.
            val it = Intent(fragment.context, SpaceDetailActivity::class.java)
            it.putExtra("isJoined", true)
            it.putExtra("spaceId", spaceId)
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            fragment.startActivity(it)
        } else {
            (fragment.activity!! as RxReturnableActivity).showApiError(result.code, null, null)
        }
    }

    /**
     * Resets paging to page 0 with no keyword, then reloads for the current type. The paged and
     * admin modes stop the spinner in their result handlers, while the local mode stops it here
     * right after showing the rebuilt list.
     */
    private fun onRefresh(spaceId: Long, it: Any) {
        memberViewModel.setPage(0)
        memberViewModel.setKeyword(null)
        if (activity!!.intent.getStringExtra("type") == "member") memberViewModel.loadMembers(
            spaceId)
        else if (activity!!.intent.getStringExtra("type") == "admin") memberViewModel.loadAdmins(
            spaceId)
        else memberViewModel.getMembersWithoutSelf(spaceId).apply {
            showMembers(this, size)
            (view?.findViewById<View>(R.id.space_member_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

}
