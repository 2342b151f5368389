/*
 * Builds a download progress panel in code with Anko and updates it as a download runs. The root
 * vertical layout holds two sections: a normal one with a percentage label, a 240dp track with an
 * inner fill bar and a cancel button, and a failure one, hidden at first, with cancel and retry
 * buttons. buildView or initView must run before any update method, because it assigns mainView.
 * The update methods find children by id inside mainView and change them only when the cast
 * succeeds. The cancel and retry lambdas passed in are run by the buttons' click handlers.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

class ProcessView(private val activity: Activity,
                  private val cancelDownload: (() -> Unit),
                  private val retryDownload: (() -> Unit)) {
    /**
     * Assigned by buildView; reading it earlier throws UninitializedPropertyAccessException, so
     * resetProgress, setProgress and showFailure depend on buildView having run.
     */
    lateinit var mainView: View

    fun buildView(): View {
        mainView = with(AnkoContext.create(activity)) {
            verticalLayout {
                verticalLayout {
                    id = R.id.process_normal
                    backgroundColor = "#F2F2F2".parseColor()
                    textView {
                        id = R.id.process_count
                        // The label starts with " 1%" after the downloading text, while the inner
                        // bar starts at 120dp, half the track, until setProgress or resetProgress
                        // replaces its layout params.
                        text = activity.getString(R.string.file_downloading) + " 1%"
                        textSize = 17f
                        textColor = "#030303".parseColor()
                    }.lparams {
                        topMargin = dip(20)
                        bottomMargin = dip(24)
                        gravity = Gravity.CENTER
                    }

                    // The outer card is the light grey 240x6dp track and the inner card is the
                    // dark fill whose width shows progress.
                    cardView {
                        cardElevation = 0f
                        radius = dip(3).toFloat()
                        setCardBackgroundColor("#DDDDDD".parseColor())
                        cardView {
                            id = R.id.process_bar
                            cardElevation = 0f
                            radius = dip(3).toFloat()
                            setCardBackgroundColor("#555555".parseColor())
                        }.lparams {
                            width = dip(120)
                            height = dip(6)
                        }
                    }.lparams {
                        width = dip(240)
                        height = dip(6)
                        // verticalMargin sets both top and bottom to 16dp, and the next line then
                        // replaces the bottom with 28dp, so these two lines must stay in this
                        // order.
                        verticalMargin = dip(16)
                        bottomMargin = dip(28)
                        gravity = Gravity.CENTER
                    }

                    // A 0.5dp divider spans the full width above the button row.
                    view {
                        backgroundColor = "#4D4D4D".parseColor()
                    }.lparams {
                        height = dip(0.5F)
                        width = matchParent
                    }

                    linearLayout {
                        relativeLayout {
                            textView {
                                text = ctx.getString(R.string.cancel)
                                textColor = "#007AFF".parseColor()
                                textSize = 17f
                            }.lparams { centerInParent() }

                            // The handler is on the whole RelativeLayout, which fills the 43dp
                            // row, so a tap anywhere in the row cancels, not only on the text.
                            onClick { cancelDownload() }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(43)
                    }

                }.lparams {
                    // Both sections match the parent's height, and only one is visible at a time
                    // because the other is GONE.
                    width = matchParent
                    height = matchParent
                }

                verticalLayout {
                    id = R.id.process_failed
                    // Kept hidden until showFailure swaps the two sections.
                    visibility = View.GONE
                    backgroundColor = "#F2F2F2".parseColor()
                    textView {
                        text = activity.getString(R.string.file_download_fail)
                        textSize = 17f
                        textColor = "#030303".parseColor()
                    }.lparams {
                        topMargin = dip(20)
                        bottomMargin = dip(24)
                        gravity = Gravity.CENTER
                    }

                    view {
                        backgroundColor = "#4D4D4D".parseColor()
                    }.lparams {
                        height = dip(0.5F)
                        width = matchParent
                    }

                    linearLayout {
                        relativeLayout {
                            textView {
                                text = ctx.getString(R.string.cancel)
                                textColor = "#007AFF".parseColor()
                                textSize = 17f
                            }.lparams { centerInParent() }

                            onClick { cancelDownload() }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            // Equal weights split the row between cancel and retry, one on each
                            // side of the 0.5dp vertical divider.
                            weight = 0.5f
                        }

                        view {
                            backgroundColor = "#4D4D4D".parseColor()
                        }.lparams {
                            width = dip(0.5F)
                            height = matchParent
                        }

                        relativeLayout {
                            textView {
                                text = ctx.getString(R.string.retry)
                                textColor = "#007AFF".parseColor()
                                textSize = 17f
                            }.lparams { centerInParent() }

                            onClick { retryDownload() }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            weight = 0.5f
                        }

                    }.lparams {
                        width = matchParent
                        height = dip(43)
                    }

                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }

        return mainView
    }

    /**
     * Discards the returned view; only the mainView assignment matters to callers who keep their
     * own reference.
     */
    fun initView() {
        buildView()
    }

    /**
     * Brings the panel back to its starting state, with the label at 0%, the fill at zero width
     * and the normal section shown. This is what makes a retry after showFailure display
     * correctly. The bar's parent is a CardView, a FrameLayout subclass, so
     * FrameLayout.LayoutParams fits it.
     */
    fun resetProgress() {
        (mainView.findViewById<View>(R.id.process_count) as? TextView)?.text = activity.getString(R.string.file_downloading) + " 0%"
        (mainView.findViewById<View>(R.id.process_bar) as? CardView)?.layoutParams = FrameLayout.LayoutParams(0, activity.dip(6))

        (mainView.findViewById<View>(R.id.process_normal) as? LinearLayout)?.visibility = View.VISIBLE
        (mainView.findViewById<View>(R.id.process_failed) as? LinearLayout)?.visibility = View.GONE
    }

    /**
     * Fill width in dp is 120 * 2 * progress / 100 in integer math. For example, progress 45 gives
     * 10800 / 100 = 108dp and progress 1 gives 2dp. Values from 0 to 100 stay within the track;
     * nothing clamps values outside that range.
     */
    fun setProgress(progress: Int) {
        (mainView.findViewById<View>(R.id.process_count) as? TextView)?.text = activity.getString(R.string.file_downloading) + " " + progress + "%"
        // the bar's full width is 240dp
        (mainView.findViewById<View>(R.id.process_bar) as? CardView)?.layoutParams = FrameLayout.LayoutParams(activity.dip(120 * 2 * progress / 100), activity.dip(6))
    }

    /**
     * Changes only visibility. The label and bar keep their last values until resetProgress
     * restores them.
     */
    fun showFailure() {
        (mainView.findViewById<View>(R.id.process_normal) as? LinearLayout)?.visibility = View.GONE
        (mainView.findViewById<View>(R.id.process_failed) as? LinearLayout)?.visibility = View.VISIBLE
    }
}
