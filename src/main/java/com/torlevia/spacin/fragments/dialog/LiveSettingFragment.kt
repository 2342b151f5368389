/*
 * Builds a bottom sheet of setting rows for a live room from the public fields set on the
 * fragment. Those fields are read only when onCreateDialog lays the rows out, so they must be
 * assigned before the dialog is created, and later changes to them do not rebuild the sheet.
 * Toggle rows flip their own field, pass the new value to LiveControlViewModel and relabel
 * themselves in place. Copy rows put an address on the clipboard. The sheet listens to the view
 * model's live-stopped stream for as long as its lifecycle lasts and closes on any event from it.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.SpaceData
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The settings sheet of a live room. For the owner: whether viewers see the online count, the
 * camera mirror, and in OBS mode the push and play addresses to copy; with mallEnabled, a row that
 * opens the goods list as the goods button does. The sheet closes when the
 * service reports that the live settings stopped.
 */
class LiveSettingFragment : RxBottomSheetDialogFragment() {
    var isMuted = false
    var rtcService: RtcService? = null
    var isOwner = false
    var isViewer = false
    var micMuted = false
    var obsFlag = false
    var defaultFlag = false
    var obsMode = false
    var roomId = ""
    var pushUrl = ""
    var liveUrl = ""
    var mallEnabled = false
    var linkEnabled = false
    var liveEnded = false
    var cameraSwitchDisabled = false
    var spaceData: SpaceData? = null
    var liveTitle = ""

    private val viewModel = LiveControlViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        dialog.setContentView(createView())
        return dialog
    }

    @SuppressLint("CheckResult")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // bindToLifecycle ends the subscription along with the fragment's lifecycle.
        // dismissAllowingStateLoss lets the sheet close even when the event arrives after the
        // state has been saved, where a plain dismiss would throw.
        viewModel.observeLiveStopped().compose(bindToLifecycle()).subscribe {
            dismissAllowingStateLoss()
        }
    }

    private fun createView(): View {
        val context = requireContext()
        return AnkoContext.create(context).verticalLayout {
            backgroundColor = Color.parseColor("#E6222222")
            setPadding(dip(20), dip(10), dip(20), dip(20))
            // The title row is given no click action, so row attaches no listener to it.
            if (liveTitle.isNotEmpty()) {
                row(liveTitle)
            }
            if (isOwner) {
                // The label is chosen from the current isMuted. The tap flips the field first, so
                // the view model and the new label both see the flipped value.
                row(getString(if (isMuted) R.string.live_setting_count_shown else R.string.live_setting_count_hidden)) {
                    isMuted = !isMuted
                    viewModel.setMute(isMuted)
                    text = getString(if (isMuted) R.string.live_setting_count_shown else R.string.live_setting_count_hidden)
                }
            }
            // && binds before ||. The mirror row shows for an owner who is not in OBS mode, and
            // for a non-owner unless cameraSwitchDisabled is set. An owner in OBS mode never gets
            // it, whatever cameraSwitchDisabled is.
            if (isOwner && !obsMode || !isOwner && !cameraSwitchDisabled) {
                row(getString(if (defaultFlag) R.string.live_setting_mirror_on else R.string.live_setting_mirror_off)) {
                    defaultFlag = !defaultFlag
                    viewModel.setMirror(defaultFlag)
                    text = getString(if (defaultFlag) R.string.live_setting_mirror_on else R.string.live_setting_mirror_off)
                }
            }
            if (isOwner && obsMode) {
                row(getString(R.string.live_setting_push_url) + "\n" + pushUrl) { copy(context, pushUrl) }
                row(getString(R.string.live_setting_live_url) + "\n" + liveUrl) { copy(context, liveUrl) }
            }
            if (mallEnabled) {
                // The space id comes from the hosting activity's intent extra "spaceId", or 0 when
                // that extra is absent.
                row(getString(R.string.goods)) { LiveMallDialogFragment.show(requireActivity(), requireActivity().intent.getLongExtra("spaceId", 0L)) }
            }
        }
    }

    /**
     * onClick runs with the new TextView as its receiver, so an assignment to text inside it
     * relabels the tapped row itself.
     */
    private fun LinearLayout.row(label: String, onClick: (android.widget.TextView.() -> Unit)? = null) {
        textView {
            text = label
            textSize = 15f
            textColor = Color.WHITE
            gravity = Gravity.CENTER_VERTICAL
            minHeight = dip(48)
            if (onClick != null) {
                setOnClickListener { onClick() }
            }
        }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

    private fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled "live" and holds the raw address; the toast confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("live", text))
        Toast.makeText(context, R.string.live_setting_copied, Toast.LENGTH_SHORT).show()
    }
}
