/*
 * Shows a full-height bottom-sheet dialog with a centred card where the user edits a live room's
 * notice. The layout is built in code by createView and kept in mainView, and every other method
 * finds its views there by id. After the dialog is created, onActivityCreated wires up the click
 * and text streams and then loads the current notice through roomChannel, which must be set
 * beforehand with setRoomChannel. A confirm tap is checked against the loaded notice, passed to
 * submitNotice, and sent with updateNotice. The dialog closes only after a successful update or on
 * Cancel.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.alibaba.dingpaas.room.RoomDetail
import com.aliyun.roompaas.base.callback.Callbacks
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder.boldTypeface
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The click and text subscriptions below are composed with bindToLifecycle, so they are tied to
 * this fragment's lifecycle rather than disposed by hand.
 */
class LiveNoticeEditFragment : RxBottomSheetDialogFragment() {

    /**
     * While this is null, both loading and submitting are skipped silently, because each call goes
     * through a safe call.
     */
    private var roomChannel: RoomChannel? = null

    /**
     * Stays "" until getRoomDetail succeeds. A non-empty value is what allows an empty input to be
     * submitted, to clear the existing notice.
     */
    var notice = ""

    fun setRoomChannel(roomChannel: RoomChannel?) {
        this.roomChannel = roomChannel
    }

    /**
     * Runs before onActivityCreated, so mainView is set by the time the input bindings look up
     * views in it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView()
        dialog.setContentView(mainView)

        // design_bottom_sheet is the container that the Material BottomSheetDialog wraps content
        // in. The !! below throws if that view is not found.
        val mBottomSheet = dialog.findViewById(R.id.design_bottom_sheet) as? View
        val mBehavior = BottomSheetBehavior.from(mBottomSheet!!)
        // The peek height is the full display height converted from dp to px, so the sheet opens
        // fully shown. For example, 800 dp at density 2.0 gives 1600 px.
        mBehavior.peekHeight = requireContext().dip(requireContext().getDisplayHeightDp())
        // Together with isHideable = false below, outside taps and swipe-down cannot close the
        // sheet, so only Cancel or a successful submit dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        // The sheet container is made transparent so only the rounded white card is visible.
        mBottomSheet.setBackgroundResource(android.R.color.transparent)
        BottomSheetBehavior.from(mBottomSheet).isHideable = false

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindInputEvents()
        initViews()
        roomChannel?.getRoomDetail(object : Callback<RoomDetail>{
            override fun onError(errorMsg: String?) {
                TODO("Not yet implemented")
            }

            // Setting the text here fires the textChanges stream, which refreshes the confirm
            // button alpha and the remaining-character counter for the loaded notice.
            override fun onSuccess(roomDetail: RoomDetail?) {
                // A null detail, null room info or null notice all become "", which makes the
                // dialog act as if no notice exists.
                notice = roomDetail?.roomInfo?.notice ?: ""
                (mainView.findViewById<View>(R.id.live_notice_edit_input) as? TextView)?.text = notice
                (mainView.findViewById<View>(R.id.live_notice_edit_input) as? EditText)?.setSelection(notice.length)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun bindInputEvents() {
        // throttleFirst accepts a tap and then ignores further taps for one second, so a quick
        // double tap sends only one update.
        mainView.findViewById<View>(R.id.live_notice_edit_confirm).clicks()
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val text = (mainView.findViewById<View>(R.id.live_notice_edit_input) as? TextView)?.text ?: ""
                // Newlines are removed before trimming for this check only. For example, "\n \n"
                // becomes "" and counts as empty.
                val newNotice = text.toString().replace("\n", "").trim()
                // Submitting an empty notice is only allowed to clear an existing one
                val needUpdate = (notice != "" && newNotice == "")
                // With notice "" and input "  ", needUpdate is false and newNotice is empty, so
                // nothing is sent. With notice "Hi" and input "", needUpdate is true, so an empty
                // notice is submitted to clear it.
                if (newNotice == ""&&!needUpdate) {
                    return@subscribe
                }
                submitNotice()
            }

        // This stream runs on every edit, including the programmatic text set after loading, and
        // keeps the button look in line with the confirm rule.
        mainView.findViewById<TextView>(R.id.live_notice_edit_input).textChanges()
            .compose(bindToLifecycle())
            .subscribe {
                // This is the same rule as in the confirm handler. Empty input counts as
                // submittable only when a notice already exists.
                val needUpdate = (notice != "" && it.toString().trim().toString() == "")

                // The 0.4 alpha matches the starting alpha in createView and is visual only,
                // because the click handler repeats its own check. The counter shows 200 minus the
                // trimmed length, so "  hello  " shows 195, while the length filter counts all 9
                // characters.
                if (it.toString().trim().toString() == ""&&!needUpdate) {
                    (mainView.findViewById<View>(R.id.live_notice_edit_confirm) as? CardView)?.alpha =
                        0.4f
                } else {
                    (mainView.findViewById<View>(R.id.live_notice_edit_confirm) as? CardView)?.alpha =
                        1f
                }

                (mainView.findViewById<View>(R.id.live_notice_edit_input_quota) as? TextView)?.text =
                    (200 - it.toString().trim().length).toString()
            }
    }

    /**
     * The text is read again from the field, not taken from the click handler. Here newlines
     * become spaces, so "a\nb" is sent as "a b".
     */
    private fun submitNotice() {
        val text = (mainView.findViewById<View>(R.id.live_notice_edit_input) as? TextView)?.text ?: ""
        val newNotice = text.toString().replace("\n", " ").trim()
        // Each isAdded check skips all UI work if the fragment has been detached before the
        // callback arrives, since requireActivity and getString need an attached fragment. A
        // failure shows the returned message and leaves the dialog open.
        roomChannel?.updateNotice(newNotice, Callbacks.Lambda<Void> { success, _, errorMsg ->
            if (isAdded && !success) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.live_edit_notice_failed) + ": $errorMsg",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (isAdded && success) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.live_edit_notice_success),
                    Toast.LENGTH_SHORT
                ).show()
                dismissDialog()
            }
        })
    }

    /**
     * Assigned in onCreateDialog. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mainView: View

    @SuppressLint("CheckResult")
    private fun initViews() {

    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Builds a transparent root as tall as the display, with a centred 307 dp white card inside.
     * The card holds a title, a 166 dp grey input box with a counter, and a row of two equally
     * weighted buttons.
     */
    private fun createView(): View {
        return UI {
            relativeLayout {
                backgroundColor = Color.TRANSPARENT
                cardView {
                    cardElevation = 0f
                    radius = dip(10).toFloat()
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    verticalLayout {
                        textView {
                            text = owner.getString(R.string.live_notice)
                            textSize = 17f
                            textColor = "#333333".parseColor()
                            typeface = boldTypeface
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(24)
                            horizontalMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                        cardView {
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            cardElevation = 0f
                            radius = dip(4).toFloat()
                            relativeLayout {
                                editText {
                                    id = R.id.live_notice_edit_input
                                    hint = getString(R.string.live_edit_notice_placeholder)
                                    backgroundColor = "#CCCCCC".parseColor()
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    // Clearing the background overrides the grey backgroundColor
                                    // set above, so the field shows only the grey of the card
                                    // behind it.
                                    background = null
                                    gravity = Gravity.START
                                    // The 200-character cap matches the counter's starting value
                                    // and the 200 used in the text stream.
                                    filters = arrayOf(InputFilter.LengthFilter(200))
                                }.lparams(wrapContent, wrapContent) {
                                    margin = dip(8)
                                    height = matchParent
                                    width = matchParent
                                }

                                textView {
                                    id = R.id.live_notice_edit_input_quota
                                    text = "200"
                                    textSize = 11f
                                    textColor = "#CCCCCC".parseColor()
                                }.lparams(wrapContent, wrapContent) {
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    rightMargin = dip(6)
                                    bottomMargin = dip(4)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams(matchParent, dip(166)) {
                            topMargin = dip(16)
                            horizontalMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                        linearLayout {
                            relativeLayout {
                                relativeLayout {
                                    backgroundResource = R.drawable.background_live_user_status_apply
                                    // Cancel closes the dialog without sending anything, whatever
                                    // has been typed.
                                    onNoDoubleClick {
                                        dismissDialog()
                                    }
                                    textView {
                                        text = owner.getString(R.string.cancel)
                                        textSize = 14f
                                        textColor = "#66C2B9".parseColor()
                                    }.lparams(wrapContent, wrapContent) {
                                        centerInParent()
                                    }
                                }.lparams(dip(132), dip(38)) {
                                    centerInParent()
                                }
                            }.lparams(matchParent, matchParent, 0.5f)
                            relativeLayout {
                                cardView {
                                    // The click stream and the alpha updates in bindInputEvents
                                    // look this card up by this id. It starts dimmed until the
                                    // text stream sets its alpha.
                                    id = R.id.live_notice_edit_confirm
                                    cardElevation = 0f
                                    alpha = 0.4f
                                    setCardBackgroundColor("#92D4CD".parseColor())
                                    radius = dip(4).toFloat()
                                    relativeLayout {

                                        textView {
                                            text = owner.getString(R.string.new_inner_create)
                                            textSize = 14f
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams(wrapContent, wrapContent) {
                                            centerInParent()
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams(dip(132), dip(38)) {
                                    centerInParent()
                                }
                            }.lparams(matchParent, matchParent, 0.5f)
                        }.lparams(matchParent, dip(40)) {
                            topMargin = dip(16)
                            bottomMargin = dip(24)
                            horizontalMargin = dip(8)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        height = wrapContent
                        width = matchParent
                    }
                }.lparams(wrapContent, wrapContent) {
                    height = wrapContent
                    width = dip(307)
                    centerInParent()
                }
                // The root is given the same height as the sheet's peek height, so centerInParent
                // puts the card in the middle of the screen.
                lparams(matchParent, requireContext().dip(requireContext().getDisplayHeightDp()))
            }
        }.view
    }


}
