/*
 * Shows a bottom sheet with one room member's avatar, favour count, name, signature and
 * introduction, and can offer a button to remove that member. onCreateDialog builds the whole view
 * tree in code, keeps it in mainView and copies userId into the view model. onActivityCreated then
 * wires the remove button and subscribes to the view model's streams, and each result is written
 * into views found by id inside mainView. Every subscription is bound to the fragment lifecycle,
 * and the view model is cleared in onDestroy. The space id always comes from the host activity's
 * "spaceId" intent extra, which defaults to 0.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The caller sets userId, and optionally ownerRoom or kickError, on the instance before showing
 * it, because onCreateDialog reads userId when the dialog is built.
 */
class LiveUserDetailFragment : RxBottomSheetDialogFragment() {

    /**
     * Copied into viewModel.targetUserId in onCreateDialog, so a change made after the dialog
     * exists is not seen by the view model, though loadMemberData still reads this field directly.
     */
    var userId = 0L
    /**
     * Set in onCreateDialog, and every load and bind method reads it, so calling them any earlier
     * throws the lateinit access error.
     */
    lateinit var mainView: View
    /**
     * When true, confirming a removal shows no success toast; the sheet is still dismissed.
     */
    var kickError = false
    // Whether the sheet was opened from the room owner's member list.
    var ownerRoom = false

    /**
     * Created with the fragment rather than obtained from a provider, so each fragment object has
     * its own instance, released in onDestroy.
     */
    private val viewModel = LiveAudienceViewModel()

    /**
     * Uses the state-loss variant so that dismissing from a click or alert callback does not throw
     * if the fragment state has already been saved.
     */
    private fun dismissView() {
        dismissAllowingStateLoss()
    }

    /**
     * Returns the root of an Anko-built tree; onCreateDialog unwraps it with !!.
     */
    private fun createView(): View? = UI {
        relativeLayout {
            backgroundColor = Color.TRANSPARENT
            // Tapping the transparent area around the card closes the sheet, since outside touches
            // are disabled on the dialog and this root fills the display height.
            onNoDoubleClick {
                dismissView()
            }
            cardView {
                // A click handler that does nothing makes the card consume taps, so taps on the
                // card never reach the root's dismiss handler.
                onNoDoubleClick {
                    //无需处理
                }
                cardElevation = 0f
                radius = dip(10).toFloat()
                setCardBackgroundColor(parseColor("#FFFFFF"))
                verticalLayout {
                    linearLayout {
                        circleImageView {
                            id = R.id.live_user_detail_avatar
                            imageResource = R.drawable.default_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = dip(50)
                            height = dip(50)
                        }
                        // A weighted spacer that pushes the favour column to the right edge,
                        // opposite the avatar.
                        view().lparams {
                            weight = 1f
                            width = matchParent
                            height = dip(1)
                        }
                        verticalLayout {
                            textView {
                                // Filled in by loadFavourCount only when the count request
                                // succeeds; otherwise it stays empty.
                                id = R.id.live_user_detail_favour_count
                                textSize = 18f
                                textColor = parseColor("#333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = getString(R.string.personal_other_favour)
                                textSize = 12f
                                textColor = parseColor("#AAAAAA")
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(2)
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                        }
                    }
                    textView {
                        id = R.id.live_user_detail_username
                        textSize = 15f
                        textColor = parseColor("#333333")
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        topMargin = dip(16)
                    }
                    textView {
                        id = R.id.live_user_detail_signature
                        textSize = 12f
                        textColor = parseColor("#777777")
                        // The signature is cut to two lines and the introduction below to three,
                        // each ending in an ellipsis.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        topMargin = dip(8)
                    }
                    textView {
                        text = getString(R.string.personal_introduction)
                        textSize = 15f
                        textColor = parseColor("#333333")
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        topMargin = dip(16)
                    }
                    textView {
                        id = R.id.live_user_detail_introduce
                        textSize = 12f
                        textColor = parseColor("#777777")
                        maxLines = 3
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        topMargin = dip(8)
                    }
                    cardView {
                        id = R.id.live_user_detail_remove_button
                        // Hidden by default; loadMemberData makes it visible only when the role
                        // checks pass.
                        visibility = View.GONE
                        setCardBackgroundColor(parseColor("#92D4CD"))
                        cardElevation = 0f
                        radius = dip(4).toFloat()
                        relativeLayout {
                            textView {
                                text = getString(R.string.live_remove_member)
                                textSize = 12f
                                textColor = parseColor("#FFFFFF")
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(44)
                        topMargin = dip(24)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    height = wrapContent
                    width = matchParent
                    margin = dip(24)
                }
            }.lparams {
                height = wrapContent
                width = matchParent
                horizontalMargin = dip(34)
                centerInParent()
            }
            // The root is as tall as the display (height in dp converted to pixels), matching the
            // peekHeight set in onCreateDialog, so the card sits centred on the screen.
            lparams {
                width = matchParent
                height = requireContext().dip(requireContext().getDisplayHeightDp())
            }
        }
    }.view

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These steps all read mainView, which the dialog creation has already assigned by the
        // time this callback runs.
        bindRemoveButton()
        loadFavourCount()
        loadMemberData()
        viewModel.notifyKick()
    }

    override fun onDestroy() {
        // Clears the view model before the base class tears the fragment down.
        viewModel.clear()
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
                requireContext(), R.style.BottomSheetDialogStyle
        )
        mainView = createView()!!
        dialog.setContentView(mainView)
        // The view model needs the target id before loadMemberData compares it with the viewer's
        // own id.
        viewModel.targetUserId = userId
        // The standard material bottom sheet container; the !! throws if the dialog layout lacks
        // it.
        val parent = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // Peeking at the full display height opens the sheet fully, and with hiding turned off it
        // cannot be swiped down to a hidden state.
        BottomSheetBehavior.from(parent!!).peekHeight = requireContext().dip(requireContext().getDisplayHeightDp())
        dialog.setCanceledOnTouchOutside(false)
        // Clears the container's default background so only the rounded card is drawn over the
        // dim.
        parent.setBackgroundResource(android.R.color.transparent)
        BottomSheetBehavior.from(parent).isHideable = false
        return dialog
    }

    @SuppressLint("CheckResult")
    private fun bindRemoveButton() {
        // throttleFirst passes the first click and drops the rest for one second: taps at 0 ms and
        // 600 ms open one alert, and a tap at 1200 ms opens another.
        RxView.clicks(mainView.find<View>(R.id.live_user_detail_remove_button))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val content = getString(R.string.live_remove_member_tips)
                    val title = getString(R.string.live_remove_member_title)
                    alert(content, title) {
                        positiveButton(getString(R.string.confirm)) {
                            // Shows the success toast only when kickError is false and the sheet
                            // was not opened from the owner's list; in every case the sheet closes
                            // after confirmation.
                            viewModel.kickTargetUser()
                            // The owner's own kick is told by the live screen once the room has
                            // done it (LiveOwnerActivity.kickUser).
                            if (!kickError && !ownerRoom) {
                                context?.toast(getString(R.string.live_remove_success_tips))
                            }
                            dismissView()
                        }
                        // Cancelling only closes the alert and leaves the detail sheet open.
                        negativeButton(getString(R.string.cancel)) {

                        }
                    }.show()
                }
    }

    @SuppressLint("CheckResult")
    private fun loadFavourCount() {
        // Only a result with code 0 updates the count; any other code leaves the view unchanged.
        viewModel.favoursCountObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    (mainView.findViewById<View>(R.id.live_user_detail_favour_count) as? TextView)?.apply {
                        // The !! throws if a code-0 result carries no data; the value passes
                        // through toInt before it is shown.
                        text = it.data!!.toInt().toString()
                    }
                }
            }
    }

    private fun loadMemberData() {
        // A missing extra gives space id 0, which is then used for every member lookup.
        val spaceId = requireActivity().intent.getLongExtra("spaceId", 0)
        // Read once, before the fetch, and used later to prefer the member's room title over the
        // user name.
        val memberData = viewModel.getMemberData(spaceId, userId)
        // The fetch runs on the IO scheduler, and results come back on the main thread for the
        // view updates.
        viewModel.fetchUser(spaceId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    val userData = it.data!!
                    // A null or empty avatar URL loads the default drawable instead.
                    if (userData.avatar == null || userData.avatar == "") {
                        (mainView.findViewById<View>(R.id.live_user_detail_avatar) as? ImageView)?.apply {
                            loadAvatarImage(R.drawable.default_avatar)
                        }
                    } else {
                        (mainView.findViewById<View>(R.id.live_user_detail_avatar) as? ImageView)?.apply {
                            loadAvatarImage(userData.avatar)
                        }
                    }
                    (mainView.findViewById<View>(R.id.live_user_detail_username) as? TextView)?.apply {
                        // The room entry's title wins when present; without an entry or a title,
                        // the fetched user name is shown.
                        text = memberData?.title ?: userData.userName
                    }
                    (mainView.findViewById<View>(R.id.live_user_detail_signature) as? TextView)?.apply {
                        text = userData.signature
                    }
                    (mainView.findViewById<View>(R.id.live_user_detail_introduce) as? TextView)?.apply {
                        text = userData.description
                    }
                    // Shadows the outer spaceId with the same extra value.
                    val spaceId = requireActivity().intent.getLongExtra("spaceId", 0)
                    val selfRole = viewModel.getMemberRole(spaceId)
                    val targetId = viewModel.targetUserId
                    // A null target id is looked up as 0, and a missing member entry or role
                    // counts as role 3.
                    val targetRole = viewModel.getMemberData(spaceId, targetId ?: 0)?.role ?: 3
                    // The button appears only when the viewer's role is below 3, the viewer is not
                    // the target, and the target's role is exactly 3. For example, a role-1 viewer
                    // sees it for a role-3 member but not for a role-2 member, and a role-3 viewer
                    // never sees it.
                    if (selfRole < 3) {
                        val selfId = viewModel.selfUserId
                        if (selfId != viewModel.targetUserId) {
                            if (targetRole == 3) {
                                (mainView.findViewById<View>(R.id.live_user_detail_remove_button) as? CardView)?.apply {
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                } else if (it.code == 404) {
                    // Code 404 shows the member-quit message and leaves the fields blank.
                    context?.toast(getString(R.string.inner_detail_member_quit_tips))
                } else {
                    // msg is passed to getString, so it is used as a string resource id.
                    context?.toast(getString(it.msg))
                }
            }

    }

}
