/*
 * A bottom sheet dialog lets the user set two face-beauty levels, smoothing and whitening, for a
 * live RTC stream, using one shared seek bar. onCreateDialog builds the view tree into mainView,
 * and every later lookup by id goes through it, so it must run before onActivityCreated.
 * onActivityCreated wires the two mode cards, which switch beautyMode and reload the seek bar with
 * the matching stored level, then copies both levels from the host activity. Releasing the seek
 * bar stores the new value for the active mode, writes both levels back to the host activity and
 * passes them to rtcService, which the caller must assign before then.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import androidx.cardview.widget.CardView
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.LiveOwnerActivity
import com.torlevia.spacin.activities.LivePlayerActivity
import com.torlevia.spacin.components.bubbleSeekBar
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.xw.repo.BubbleSeekBar
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class LiveBeautyFragment : RxBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    /**
     * Must be set by whoever shows the sheet before the user releases the seek bar, because the
     * release handler dereferences it with !!.
     */
    var rtcService: RtcService? = null

    /**
     * 1 means the smoothing card is active and the seek bar edits skinLevel; 2 means the whitening
     * card is active and it edits brightLevel. The private setter leaves the card clicks as the
     * only place that changes it, and the default of 1 matches the smoothing card that createView
     * highlights.
     */
    var beautyMode: Int = 1
        private set
    /**
     * Both levels are on a 0 to 1 scale, while the seek bar shows them times 100, so 0.5 appears
     * as 50.
     */
    var skinLevel: Float = 0.5f
    var brightLevel: Float = 0.5f

    @SuppressLint("CheckResult")
    private fun bindModeClicks() {
        RxView.clicks(mainView.find<View>(R.id.live_beauty_skin)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({
                    // For example, with brightLevel at 0.3, tapping the whitening card sets mode 2
                    // and moves the seek bar to 30.
                    beautyMode = 1
                    (mainView.findViewById<View>(R.id.live_beauty_skin) as? CardView)
                            ?.setCardBackgroundColor("#66000000".parseColor())
                    (mainView.findViewById<View>(R.id.live_beauty_bright) as? CardView)
                            ?.setCardBackgroundColor(Color.TRANSPARENT)
                    (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)
                            ?.setProgress(skinLevel * 100)
                })
        RxView.clicks(mainView.find<View>(R.id.live_beauty_bright)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({
                    beautyMode = 2
                    (mainView.findViewById<View>(R.id.live_beauty_bright) as? CardView)
                            ?.setCardBackgroundColor("#66000000".parseColor())
                    (mainView.findViewById<View>(R.id.live_beauty_skin) as? CardView)
                            ?.setCardBackgroundColor(Color.TRANSPARENT)
                    (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)
                            ?.setProgress(brightLevel * 100)
                })
    }

    /**
     * The ids given here to the seek bar and the two cards are what the other methods look up.
     * Those lookups cast with as?, so a missing or differently typed view gives null and the call
     * is skipped.
     */
    private fun createView(): View = UI {
        relativeLayout {
            shadowView {
                setCornerRadiusTL(dip(10))
                setCornerRadiusTR(dip(10))
                verticalLayout {
                    backgroundColor = "#B3000000".parseColor()
                    relativeLayout {
                        // Tapping the 44dp corner area closes the sheet.
                        onNoDoubleClick {
                            dismissSheet()
                        }
                        imageView {
                            imageResource = R.drawable.ic_delete_white
                        }.lparams {
                            width = dip(12)
                            height = dip(12)
                            centerInParent()
                        }
                    }.lparams {
                        width = dip(44)
                        height = dip(44)
                    }

                    bubbleSeekBar {
                        id = R.id.live_setting_beauty_seek_bar
                        // configure value range and colours of the seek bar
                        val builder = configBuilder
                        // The 0 to 100 range matches the level times 100 mapping used everywhere.
                        // The starting progress of 0 is replaced once loadLevelsFromActivity runs.
                        builder.min(0f)
                        builder.max(100f)
                        builder.progress(0f)
                        builder.trackColor("#50D8D8D8".parseColor())
                        builder.secondTrackColor("#FFFFFF".parseColor())
                        builder.thumbColor("#FFFFFF".parseColor())
                        builder.bubbleColor("#66000000".parseColor())
                        builder.showSectionMark()
                        builder.bubbleTextSize(15)
                        builder.alwaysShowBubble()
                        builder.build()
                    }.lparams {
                        width = dip(255)
                        topMargin = dip(15)
                        gravity = Gravity.CENTER
                    }

                    view {
                        backgroundColor = "#1CFFFFFF".parseColor()
                    }.lparams {
                        topMargin = dip(40)
                        horizontalMargin = dip(36)
                        width = matchParent
                        height = dip(1)
                    }

                    linearLayout {
                        cardView {
                            id = R.id.live_beauty_skin
                            // Starts highlighted to match the default beautyMode of 1.
                            setCardBackgroundColor("#66000000".parseColor())
                            elevation = 0f
                            radius = dip(6).toFloat()
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.ic_beauty_skin
                                }.lparams {
                                    topMargin = dip(6)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = getString(R.string.live_beauty_smooth)
                                    textSize = 15f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    topMargin = dip(4)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = dip(60)
                            height = dip(66)
                            leftMargin = dip(40)
                        }
                        cardView {
                            id = R.id.live_beauty_bright
                            // Starts transparent because whitening is not the initial mode.
                            setCardBackgroundColor(Color.TRANSPARENT)
                            elevation = 0f
                            radius = dip(6).toFloat()
                            verticalLayout {
                                imageView {
                                    imageResource = R.drawable.ic_beauty_bright
                                }.lparams {
                                    topMargin = dip(6)
                                    width = dip(32)
                                    height = dip(32)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = getString(R.string.live_beauty_whiten)
                                    textSize = 15f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    topMargin = dip(4)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = dip(60)
                            height = dip(66)
                            leftMargin = dip(40)
                        }
                    }.lparams {
                        topMargin = dip(25)
                        horizontalMargin = dip(12)
                    }
                    // Sizes the dark panel to fill the shadow container and pins it to the bottom.
                    lparams {
                        width = matchParent
                        height = matchParent
                        gravity = Gravity.BOTTOM
                    }
                }
            }.lparams {
                width = matchParent
                // Fixed 244dp height for the whole sheet content.
                height = dip(244)
            }
        }
    }.view

    private fun loadLevelsFromActivity() {
        // Only the two known host activities supply stored levels. Under any other host, both
        // fields keep their 0.5 defaults and the seek bar stays at 0.
        val activity = activity
        if (activity is LiveOwnerActivity) {
            skinLevel = activity.beautySkinLevel
            brightLevel = activity.beautyBrightLevel
            (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)
                    ?.setProgress(skinLevel * 100)
        }
        if (activity is LivePlayerActivity) {
            skinLevel = activity.beautySkinLevel
            brightLevel = activity.beautyBrightLevel
            (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)
                    ?.setProgress(skinLevel * 100)
        }
    }

    private fun setupLayout() {
    }

    private fun dismissSheet() {
        // Dismisses without the IllegalStateException that a plain dismiss throws after the host
        // has saved its state.
        dismissAllowingStateLoss()
    }

    private fun pushBeautyLevels() {
        // Mirrors loadLevelsFromActivity, so the host keeps the latest levels and the next sheet
        // opens with them.
        val activity = activity
        if (activity is LiveOwnerActivity) {
            activity.beautySkinLevel = skinLevel
            activity.beautyBrightLevel = brightLevel
        }
        if (activity is LivePlayerActivity) {
            activity.beautySkinLevel = skinLevel
            activity.beautyBrightLevel = brightLevel
        }
    }

    /**
     * Runs after onCreateDialog, so mainView already exists. Click binding comes before loading
     * levels, though neither depends on the other.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupLayout()
        bindModeClicks()
        loadLevelsFromActivity()
        // The no-argument Handler posts to the current (main) looper. After 200 ms, once the sheet
        // has had time to lay out, the seek bar is asked to correct its bubble offset.
        Handler().postDelayed({
            (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)?.correctOffsetWhenContainerOnScrolling()
        }, 200)
        (mainView.findViewById<View>(R.id.live_setting_beauty_seek_bar) as? BubbleSeekBar)
                ?.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
                    // Levels are stored and applied only when the finger lifts, not on every
                    // intermediate move.
                    override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                        if (beautyMode == 1) {
                            // Dividing by 10 and multiplying by 0.1 converts back to the 0 to 1
                            // scale. For example, 75 becomes 7.5 and then 0.75.
                            skinLevel = progressFloat / 10 * 0.1f
                        } else {
                            brightLevel = progressFloat / 10 * 0.1f
                        }
                        pushBeautyLevels()
                        // Whitening is passed before smoothing. A null rtcService throws a
                        // NullPointerException here.
                        rtcService!!.setBasicFaceBeauty(true, brightLevel, skinLevel)
                    }

                    // Left empty so dragging does not push values to the stream until release.
                    override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                    }

                    override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                    }
                })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a BottomSheetDialog with a custom style and uses the generated view as its
        // content.
        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        mainView = createView()
        dialog.setContentView(mainView)
        // design_bottom_sheet is the Material container that holds the content. The !! on the next
        // line throws if the dialog does not provide it.
        val dialogView = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(dialogView!!)
        behavior.setBottomSheetCallback(HideOnDragCallback(behavior))
        (mainView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        return dialog
    }

    companion object

    /**
     * Requests the collapsed state whenever the sheet enters dragging, so a drag gesture snaps
     * back instead of moving the sheet to another state.
     */
    class HideOnDragCallback(private val behavior: BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, @BottomSheetBehavior.State newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // no-op
        }
    }
}
