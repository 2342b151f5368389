/*
 * Shows a bottom sheet where the user gives a collection a 0–5 star score and a text comment, then
 * submits both through CollectionScoreViewModel. onCreateDialog builds the view and must run
 * first, because every other method reads the lateinit mainView. onActivityCreated then subscribes
 * to text edits and submit results, pre-fills any existing comment, and draws the stars. Each star
 * tap or text change runs updateButtonStatus, which dims or arms the confirm button. A result with
 * code 0 shows a toast and dismisses the sheet; closing with unsaved changes asks the user to
 * confirm first.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding3.widget.textChanges
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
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
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * Rating and comment sheet; the caller must set collectionData before it is shown, because several
 * methods force-unwrap it.
 */
class CollectionScoreFragment: RxBottomSheetDialogFragment() {

    /**
     * Root view built by createView; onCreateDialog assigns it before any other method reads it.
     */
    lateinit var mainView: View
    /**
     * Current score: 0 means no star chosen, and star taps set it to 1–5; a pre-filled value
     * outside 0–5 leaves the tip text unchanged and shows all stars full or all empty.
     */
    var star: Int = 0
    // Kept in the arguments Bundle, so the system can recreate the sheet with it.
    var collectionData: CollectionData?
        get() = arguments?.getSerializable("collectionData") as CollectionData?
        set(value) { arguments = Bundle().apply { putSerializable("collectionData", value) } }
    /**
     * One view model per fragment; addComment sends requests, and getCommentObservable delivers
     * their results to onCommentResult.
     */
    private val commentService = CollectionScoreViewModel()

    /**
     * Results are moved to the main thread before onCommentResult touches views, and
     * bindToLifecycle ends the subscription along with the fragment.
     */
    @SuppressLint("CheckResult")
    private fun observeCommentResult() {
        commentService.getCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onCommentResult(it)
            }
    }

    /**
     * RxBinding's textChanges emits the current text as soon as it is subscribed, so the button
     * state is evaluated once immediately, and again on every edit.
     */
    @SuppressLint("CheckResult")
    private fun observeTextChanges() {
        mainView.findViewById<TextView>(R.id.collection_score_content)
            .textChanges()
            .compose(bindToLifecycle())
            .subscribe(this::onContentChanged)
    }

    /**
     * Decides whether closing loses edits by comparing the untrimmed text and the star with the
     * comment the sheet was opened with; a missing comment counts as "" and 0.
     */
    private fun onCloseRequested() {
        val content = (mainView.findViewById<View>(R.id.collection_score_content) as? EditText)?.text.toString()
        // Elvis binds tighter than ==, so this reads content == (old content ?: "") && star ==
        // (old star ?: 0); only exact equality of both closes without asking.
        if (content == collectionData?.commentData?.content ?: "" && star == collectionData?.commentData?.star ?: 0) {
            closeDialog()
        } else {
            requireActivity()
                .alert(getString(R.string.collection_comment_discard_content), getString(R.string.collection_comment_discard_title)) {
                    // "Continue editing" does nothing, which leaves the sheet open.
                    positiveButton(getString(R.string.continue_edit)) {}
                    negativeButton(getString(R.string.exit)) {
                        closeDialog()
                    }
                }
                .show()
        }
    }

    /**
     * Builds the layout in code with Anko; the ids assigned here are the only handles the other
     * methods use to find views.
     */
    private fun createView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(context.dip(10))
                    setCornerRadiusTR(context.dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        relativeLayout {
                            textView {
                                // Tip line above the stars; refreshScoreStar swaps its text for
                                // the chosen score.
                                id = R.id.collection_score_star_tips
                                text = context.getString(R.string.collection_comment_click_star)
                                textSize = 13f
                                textColor = "#AAAAAA".parseColor()
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                            relativeLayout {
                                // A 50dp-wide tap area at the right of the header acts as the
                                // close button and goes through the discard check.
                                onNoDoubleClick {
                                    onCloseRequested()
                                }
                                imageView {
                                    imageResource = R.drawable.ic_delete_grey
                                }.lparams {
                                    width = dip(14)
                                    height = dip(14)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                width = dip(50)
                                height = matchParent
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                        linearLayout {
                            // Empty container; refreshScoreStar fills it with a new row of five
                            // stars on every call.
                            id = R.id.collection_score_star_list
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(8)
                        }
                        cardView {
                            radius = context.dip(4).toFloat()
                            setCardBackgroundColor("#F4F5F6".parseColor())
                            elevation = 0f
                            relativeLayout {
                                editText {
                                    id = R.id.collection_score_content
                                    hint = context.getString(R.string.collection_comment_placeholder)
                                    background = null
                                    hintTextColor = "#CCCCCC".parseColor()
                                    textColor = "#333333".parseColor()
                                    textSize = 14f
                                    gravity = Gravity.TOP
                                    // Caps the comment at 1000 characters as it is typed or
                                    // pasted.
                                    filters = arrayOf(InputFilter.LengthFilter(1000))
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                verticalMargin = dip(8)
                                horizontalMargin = dip(12)
                            }
                        }.lparams {
                            width = matchParent
                            horizontalMargin = dip(20)
                            topMargin = dip(48)
                            height = dip(100)
                        }
                        cardView {
                            // Its click handler and alpha are set later by updateButtonStatus, not
                            // here.
                            id = R.id.collection_score_confirm_button
                            radius = context.dip(4).toFloat()
                            setCardBackgroundColor("#66C2B9".parseColor())
                            elevation = 0f
                            relativeLayout {
                                textView {
                                    // onActivityCreated relabels this text to "update" when an
                                    // earlier comment exists.
                                    id = R.id.collection_score_confirm_button_text
                                    text = context.getString(R.string.collection_comment_confirm)
                                    textSize = 15f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = matchParent
                            horizontalMargin = dip(20)
                            topMargin = dip(24)
                            bottomMargin = dip(35)
                            height = dip(44)
                        }
                        // Pins the white panel to the bottom of the full-width shadow container at
                        // its natural height.
                        lparams {
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }
        }.view
    }

    private fun closeDialog() {
        dismiss()
    }

    /**
     * Empty means star 0 and only whitespace in the text; then the button is dimmed to 0.4 and
     * given an empty click block, otherwise full opacity and a submit block.
     */
    private fun updateButtonStatus() {
        val content = (mainView.findViewById<View>(R.id.collection_score_content) as? EditText)?.text.toString().trim()
        if (star == 0 && content == "") {
            (mainView
                .findViewById<View>(R.id.collection_score_confirm_button) as? CardView)?.alpha = 0.4f
            (mainView
                .findViewById<View>(R.id.collection_score_confirm_button) as? CardView)?.onNoDoubleClick {}
        } else {
            (mainView
                .findViewById<View>(R.id.collection_score_confirm_button) as? CardView)?.alpha = 1f
            (mainView
                .findViewById<View>(R.id.collection_score_confirm_button) as? CardView)?.onNoDoubleClick {
                // Reads collectionData and the text at tap time, so the submit uses the latest
                // state; this text is not trimmed, unlike the emptiness check above.
                val collection = collectionData!!
                val content = (mainView.findViewById<View>(R.id.collection_score_content) as? EditText)?.text.toString()
                commentService.addComment(collection.id, content, star, collection.spaceId)
            }
        }
    }

    /**
     * Depends on mainView already existing, which holds because the dialog is created before this
     * callback runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 初始化编辑框数据
        observeTextChanges()
        observeCommentResult()

        // Pre-fills star and text from an existing comment and puts the cursor at the end of the
        // text.
        if (collectionData!!.commentData != null) {
            with(collectionData!!.commentData!!) {
                this@CollectionScoreFragment.star = this.star
                (mainView.findViewById<View>(R.id.collection_score_content) as? EditText)?.setText(this.content)
                (mainView.findViewById<View>(R.id.collection_score_content) as? EditText)?.setSelection(this.content?.length ?: 0)

                // An existing comment with star 0 and text "" keeps the original button label; any
                // other comment, including one with null text, relabels the button to "update".
                if (this@CollectionScoreFragment.star == 0 && this.content == "") {
                    refreshScoreStar(this@CollectionScoreFragment.star)
                    return
                } else {
                    (mainView.findViewById<View>(R.id.collection_score_confirm_button_text) as? TextView)?.text = getString(R.string.update)
                }
            }
        }
        refreshScoreStar(star)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is created and set as content before the sheet container is looked up, because
        // design_bottom_sheet only exists after setContentView.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogWithSoftStyle)
        mainView = createView()
        dialog.setContentView(mainView)
        val parent = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
        // Peek height comes from scaleHeightFromDesign(667) converted to dp, so the sheet opens at
        // that scaled height.
        BottomSheetBehavior.from(parent).peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        // Taps outside the sheet do not cancel it, and with hiding turned off it cannot be swiped
        // away, so closing goes through the close button's check.
        dialog.setCanceledOnTouchOutside(false)
        BottomSheetBehavior.from(parent).isHideable = false
        return dialog
    }

    /**
     * Stores the score, sets the matching tip, rebuilds the star row, and then re-evaluates the
     * button.
     */
    private fun refreshScoreStar(refreshScore: Int) {
        this.star = refreshScore
        // Only 0–5 have tips; any other value keeps whatever tip was last shown.
        when (star) {
            0 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_click_star)
            }
            1 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_one_star_tips)
            }
            2 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_two_star_tips)
            }
            3 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_three_star_tips)
            }
            4 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_four_star_tips)
            }
            5 -> {
                (mainView
                    .findViewById<View>(R.id.collection_score_star_tips) as? TextView)?.text = getString(R.string.collection_comment_five_star_tips)
            }
        }

        // A new row is built on each call instead of updating the old images; each star's tap
        // handler captures its own index.
        val starList = AnkoContext.create(requireContext()).linearLayout {
            for (i in 0 until 5) {
                relativeLayout {
                    onNoDoubleClick {
                        // Tapping the star at index i scores i + 1, so index 2 gives a score of 3.
                        refreshScoreStar(i + 1)
                    }
                    imageView {
                        // With star 3, indexes 0, 1 and 2 show full stars and indexes 3 and 4 show
                        // empty ones.
                        if (i < star) {
                            imageResource = R.drawable.ic_star_full
                        } else {
                            imageResource = R.drawable.ic_star_empty
                        }
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams {
                    height = dip(26)
                    width = dip(36)
                }
            }
        }
        (mainView
            .findViewById<View>(R.id.collection_score_star_list) as? LinearLayout)?.removeAllViews()
        (mainView
            .findViewById<View>(R.id.collection_score_star_list) as? LinearLayout)?.addView(starList)

        // Runs last, so the button reflects the newly stored score.
        updateButtonStatus()
    }

    /**
     * The text argument is ignored; updateButtonStatus re-reads the EditText itself.
     */
    private fun onContentChanged(content: CharSequence) {
        updateButtonStatus()
    }

    /**
     * Code 0 means success; any other code is passed to showApiError and the sheet stays open, so
     * the user can retry.
     */
    private fun onCommentResult(result: FrontResult<*>) {
        if (result.code == 0) {
            // commentFlag selects the "updated" message over the "commented" one.
            val tips = if (collectionData!!.commentFlag) {
                getString(R.string.collection_comment_update_success)
            } else {
                getString(R.string.collection_comment_success)
            }
            Toast.makeText(requireActivity(), tips, Toast.LENGTH_SHORT).show()
            closeDialog()
        } else {
            requireActivity().showApiError(result.code, null, null)
        }
    }

}
