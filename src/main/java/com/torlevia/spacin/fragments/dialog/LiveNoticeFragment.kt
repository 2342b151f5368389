/*
 * Shows a live room's notice and its real-time-call user list in a bottom sheet, and lets the
 * owner invite, approve, reject or remove call users and edit the notice. onCreateDialog builds
 * the whole view tree once into mainView. onActivityCreated then finds the list, subscribes to the
 * view-model streams, binds the notice click and triggers the first load. Each load goes through
 * liveUserController; its result is deduplicated and ordered, then handed to renderUsers, which
 * rebuilds the adapter, updates the counters and refetches the room notice. Every successful
 * server action in onUserAction ends in another reload.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.dingpaas.room.RoomDetail
import com.alibaba.dingpaas.rtc.ConfUserModel
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.LiveOwnerActivity
import com.torlevia.spacin.activities.LivePlayerActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.LiveUserDetailFragment
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.live.LiveUserAdapter
import com.torlevia.spacin.live.RtcUser
import com.torlevia.spacin.live.RtcUserLoader
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LiveNoticeFragment : RxBottomSheetDialogFragment() {

    /**
     * Number of rows shown by the last render. Kicked-user events decrement it in place rather
     * than reloading the list.
     */
    private var userCount = 0

    lateinit var liveUserRecycler: RecyclerView
    /**
     * When this is null, reloadUsers does nothing and the list keeps its initial "(0)" state.
     */
    var liveUserController: RtcUserLoader? = null
    var roomChannel: RoomChannel? = null

    /**
     * owner, manager and rtcEnabled are read while createView builds the layout. They must be set
     * before the dialog is created, because changing them later does not rebuild the view.
     */
    var rtcService: RtcService? = null
    var owner = false
    var roomId: Long = 0
    var allowJoin = false
    var manager = false
    var rtcEnabled = false

    lateinit var mainView: View

    private val viewModel = LiveNoticeViewModel()

    /**
     * Only its size is read here. With four or more entries, invites and approvals in onUserAction
     * are refused with a "full" toast.
     */
    var userMap: Map<String, Int> = LinkedHashMap()

    /**
     * Read once by createView for the bold header, so assigning it after the dialog exists does
     * not change the header.
     */
    var notice = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe only because onCreateDialog has already assigned mainView. The list, the observers
        // and the first reload all depend on this lookup.
        liveUserRecycler = mainView.find(R.id.live_room_user_panel)
        observeViewModel()
        bindEditClick()
        reloadUsers(false)
    }

    override fun onDestroy() {
        // Clears the view model before the base class tears down the fragment.
        viewModel.clear()
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(
            requireContext(),
            R.style.TransBottomSheetDialogStyle
        )
        mainView = createView()

        bottomSheetDialog.setContentView(mainView)
        // The sheet's container exists only after setContentView. Making it transparent lets the
        // rounded top corners of the shadow view show through.
        val parent = mainView.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        return bottomSheetDialog
    }

    private fun createView() = UI {
        relativeLayout {
            shadowView {
                cornerRadiusTL = dip(10)
                cornerRadiusTR = dip(10)
                verticalLayout {
                    lparams(matchParent, wrapContent) {
                        gravity = Gravity.BOTTOM
                    }
                    backgroundColor = "#B3000000".parseColor()

                    relativeLayout {
                        // A 44dp tap area holding a 12dp close icon. onNoDoubleClick filters out
                        // repeated taps.
                        onNoDoubleClick {
                            closePanel()
                        }
                        imageView {
                            imageResource = R.drawable.ic_delete_white
                        }.lparams(dip(12), dip(12)) {
                            centerInParent()
                        }
                    }.lparams(dip(44), dip(44))

                    textView {
                        text = notice
                        textColor = "#FFFFFF".parseColor()
                        textSize = 17f
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        horizontalMargin = dip(24)
                    }

                    relativeLayout {
                        imageView {
                            // The edit icon is shown only to the room owner. It shares the
                            // top-left corner of this RelativeLayout with the notice text below.
                            visibility = if (!this@LiveNoticeFragment.owner) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                            imageResource = R.drawable.ic_live_notice_edit
                        }.lparams(dip(13), dip(13)) {
                            topMargin = dip(4)
                        }
                        textView {
                            // Notice body. It is filled later by renderUsers and by the
                            // notice-change stream, and bindEditClick attaches its click handler.
                            id = R.id.live_room_notice_edit
                            textColor = "#E6E6E6".parseColor()
                            textSize = 15f
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(10)
                        horizontalMargin = dip(24)
                        bottomMargin = dip(24)
                    }

                    verticalLayout {
                        // INVISIBLE rather than GONE, so the sheet keeps the same height when the
                        // user section is hidden.
                        visibility = if (manager || rtcEnabled) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }

                        view {
                            backgroundColor = "#33FFFFFF".parseColor()
                        }.lparams(matchParent, maxOf(1, dip(0.5f)))
                        textView {
                            id = R.id.live_room_user_count
                            // Starts at "(0)"; renderUsers and kicked-user events rewrite the
                            // count.
                            text = getString(R.string.live_view_count) + "(0)"
                            textColor = "#FFFFFF".parseColor()
                            textSize = 17f
                        }.lparams {
                            topMargin = dip(24)
                        }
                        recyclerView {
                            id = R.id.live_room_user_panel
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        }.lparams(matchParent, wrapContent) {
                            // Replaces the wrapContent height with a fixed 300dp, so the list
                            // scrolls instead of growing the sheet.
                            height = dip(300)
                        }
                    }.lparams(matchParent, wrapContent) {
                        horizontalMargin = dip(24)
                    }
                }
            }.lparams(matchParent)
        }
    }.view

    private fun closePanel() {
        // Allowing state loss means a close tap that arrives after the activity saved its state
        // does not throw.
        dismissAllowingStateLoss()
    }

    private fun onUserClick(user: RtcUser) {
        LiveUserDetailFragment().apply {
            // The id is parsed with toLong, so it must be a decimal number string.
            this.userId = user.userId.toLong()
            ownerRoom = this@LiveNoticeFragment.owner
        }.show(requireActivity().supportFragmentManager, "Dialog")
    }

    /**
     * The op codes map to these actions: 1 invites the user to the call, 2 approves their
     * application and then invites them, 3 rejects the application, and 4 removes them from the
     * call. When rtcService is null, nothing happens and no toast is shown.
     */
    private fun onUserAction(op: Int, user: RtcUser) {
        when (op) {
            1 -> {
                // The check is strictly greater than 3. For example, with 3 entries the invite
                // proceeds, and with 4 the user sees the full toast.
                if (userMap.size > 3) {
                    toast(getString(R.string.live_rtc_full))
                } else {
                    // Users whose platform value is "3" are not invited; only a failure toast is
                    // shown.
                    if (user.platform == "3") {
                        toast(getString(R.string.live_rtc_web_fail))
                    } else {
                        val confUserModel = ConfUserModel()
                        confUserModel.userId = user.userId
                        confUserModel.nickname = user.nick
                        val confUserList = listOf(confUserModel)
                        rtcService?.apply {
                            inviteJoinRtc(confUserList, object : Callback<Void> {
                                override fun onSuccess(result: Void?) {
                                    toast(getString(R.string.live_owner_invite_rtc))
                                    reloadUsers(false)
                                }

                                override fun onError(errorMsg: String) {
                                    toast("${getString(R.string.live_owner_invite_rtc_fail)}: $errorMsg")
                                }

                            })
                        }

                    }

                }

            }
            2 -> {
                //同意
                if (userMap.size > 3) {
                    toast(getString(R.string.live_rtc_full))
                } else {
                    rtcService?.apply {
                        handleApplyJoinRtc(user.userId, true,
                            object : Callback<Void> {
                                override fun onSuccess(result: Void?) {
                                    //先改为正在邀请
                                    liveUserController?.updateStatus(
                                        user.userId,
                                        RtcUserStatus.ON_JOINING
                                    )
                                    // After approval, the user is first marked ON_JOINING locally,
                                    // so the next reload places them in the active group. The
                                    // invite is sent afterwards. If the invite fails, the user
                                    // keeps that local status until the loader reports otherwise.
                                    val confUserModel = ConfUserModel()
                                    confUserModel.userId = user.userId
                                    confUserModel.nickname = user.nick
                                    rtcService?.apply {
                                        inviteJoinRtc(listOf(confUserModel), object : Callback<Void> {
                                            override fun onSuccess(result: Void?) {
                                                toast(getString(R.string.live_owner_invite_rtc))
                                                reloadUsers(false)
                                            }

                                            override fun onError(errorMsg: String) {
                                                toast("${getString(R.string.live_owner_invite_rtc_fail)}: $errorMsg")
                                            }
                                        })
                                    }
                                }

                                override fun onError(errorMsg: String) {
                                    toast("${getString(R.string.live_owner_handler_failed)}: $errorMsg")
                                }

                            })
                    }
                }
            }
            3 -> {
                //拒绝
                rtcService?.apply {
                    handleApplyJoinRtc(user.userId, false,
                        object : Callback<Void> {
                            override fun onSuccess(result: Void?) {
                                toast(getString(R.string.live_owner_reject_rtc))
                                // Marking the user LEAVE locally moves them into the last group on
                                // the following reload.
                                liveUserController?.updateStatus(user.userId, RtcUserStatus.LEAVE)
                                reloadUsers(false)
                            }

                            override fun onError(errorMsg: String) {
                                toast("${getString(R.string.live_owner_handler_failed)}: $errorMsg")
                            }

                        })
                }
            }
            4 -> {
                //移除rtc
                rtcService?.kickUserFromRtc(listOf(user.userId), object : Callback<Void> {
                    override fun onSuccess(result: Void?) {
                        toast(getString(R.string.live_owner_kick_rtc))
                        reloadUsers(false)
                    }

                    override fun onError(errorMsg: String) {
                        toast("${getString(R.string.live_owner_handler_failed)}: $errorMsg")
                    }

                })
            }
        }
    }

    /**
     * The init flag is passed straight to the loader. Load errors are ignored, so the previous
     * list stays on screen.
     */
    private fun reloadUsers(init: Boolean) {
        liveUserController?.loadUsers(init, object : Callback<List<RtcUser>> {
            override fun onSuccess(data: List<RtcUser>) {
                val applyUsers = ArrayList<RtcUser>()
                val activeUsers = ArrayList<RtcUser>()
                val leaveUsers = ArrayList<RtcUser>()
                val nicks = ArrayList<String>()
                //按 userId 去重, 申请中在前, 连麦中其次, 其余在后
                for (user in data.filterNotNull()) {
                    // Despite its name, nicks holds user ids. The first occurrence of an id wins.
                    // For example, [A LEAVE, B APPLYING, A ACTIVE] keeps A as LEAVE and renders
                    // [B, A].
                    if (nicks.contains(user.userId)) {
                        continue
                    }
                    val status = user.status
                    when {
                        status == RtcUserStatus.APPLYING -> {
                            applyUsers.add(user)
                        }
                        // ON_JOINING users sort with active ones. Every status other than
                        // APPLYING, ACTIVE or ON_JOINING falls into the last group.
                        status == RtcUserStatus.ACTIVE || status == RtcUserStatus.ON_JOINING -> {
                            activeUsers.add(user)
                        }
                        else -> {
                            leaveUsers.add(user)
                        }
                    }
                    nicks.add(user.userId)
                }
                // Concatenating the three lists keeps the input order within each group while
                // putting applicants first.
                val users = ArrayList<RtcUser>()
                users.addAll(applyUsers)
                users.addAll(activeUsers)
                users.addAll(leaveUsers)
                renderUsers(users)

            }

            override fun onError(errorMsg: String) {

            }

        }
        )
    }

    private fun renderUsers(list: List<RtcUser>) {
        // Load callbacks can arrive after the fragment is detached. Returning here avoids
        // requireContext throwing.
        if (!isAdded) {
            return
        }
        liveUserRecycler.let {
            val context = requireContext()
            // A fresh adapter is built on every render, bound to the current allowJoin and owner
            // flags and to the view model's avatar map for roomId.
            val adapter =
                LiveUserAdapter(
                    context,
                    this::onUserAction,
                    this::onUserClick,
                    viewModel.getUserAvatarMap(roomId),
                    allowJoin,
                    owner
                )

            adapter.addUsers(list)
            // Listeners added to the list are cleared before the new adapter is attached.
            it.clearOnScrollListeners()
            it.adapter = adapter
            adapter.notifyDataSetChanged()

            // Counts rows after deduplication, not the raw loader result.
            userCount = list.size

            mainView.findViewById<View>(R.id.live_room_user_count)?.apply {
                if (this is TextView) {
                    text = getString(R.string.live_view_count) + "(" + userCount + ")"
                }
            }

            // Also updates a view-count TextView in the host activity, if that activity has one.
            activity?.findViewById<View>(R.id.live_room_view_count)?.apply {
                if (this is TextView) {
                    text = list.size.toString()
                }
            }

            activity?.let {
                if (it is LiveOwnerActivity) {
                    val playIndex = it.curRtcIndex
                    val count = list.size
                } else if (it is LivePlayerActivity) {
                    val playIndex = it.bottomOffset
                    val count = list.size
                }
            }
        }

        // Every render also refetches the room detail, so the notice refreshes whenever the user
        // list does. Errors leave the current text as it is.
        roomChannel?.getRoomDetail(object : Callback<RoomDetail> {
            override fun onSuccess(detail: RoomDetail?) {
                val roomInfo = detail?.roomInfo

                var notice = roomInfo?.notice
                // A null or empty notice falls back to the default notice string.
                if (notice.isNullOrEmpty()) {
                    notice = context?.getString(R.string.live_notice)
                }
                if (owner) {
                    // For the owner, leading spaces push the text past the edit icon drawn at the
                    // same origin.
                    notice = "     $notice"
                }
                (mainView.findViewById<View>(R.id.live_room_notice_edit) as? TextView)?.let {
                    it.text = notice
                }
            }

            override fun onError(errorMsg: String?) {
            }
        })
    }

    private fun observeViewModel() {
        // Every stream is delivered on the main thread and disposed with the fragment's lifecycle.
        // A user-load event triggers a full reload.
        viewModel.observeUserLoad().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            reloadUsers(false)
        }
        viewModel.observeChange().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { newNotice ->
            (mainView.findViewById<View>(R.id.live_room_notice_edit) as? TextView)?.let {
                // Uses the same owner padding as renderUsers, but with six spaces instead of five.
                it.text = if (owner) {
                    "      $newNotice"
                } else {
                    newNotice
                }
            }
        }
        viewModel.observeKickedUser().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // Events that arrive before the first render finds no adapter, and they are ignored.
            if (liveUserRecycler.adapter != null) {
                // The cast holds because renderUsers is the only place that sets this list's
                // adapter.
                val adapter = liveUserRecycler.adapter as LiveUserAdapter
                adapter.removeUser(it.toString())
                userCount--
                mainView.findViewById<View>(R.id.live_room_user_count)?.apply {
                    if (this is TextView) {
                        text = getString(R.string.live_view_count) + "(" + userCount + ")"
                    }
                }
            }
        }
    }

    /**
     * The returned disposable is not kept; bindToLifecycle ends the subscription.
     */
    @SuppressLint("CheckResult")
    private fun bindEditClick() {
        val titleEdit = mainView.find<View>(R.id.live_room_notice_edit)
        RxView.clicks(titleEdit).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Non-owners can tap the notice, but nothing opens.
                if (owner) {
                    LiveNoticeEditFragment().apply {
                        this.setRoomChannel(this@LiveNoticeFragment.roomChannel)
                    }
                        .show(requireActivity().supportFragmentManager, "Dialog")
                }
            }
    }
}
