/*
 * Shows a bottom-sheet dialog where the user picks a payment amount and passes it to the host
 * activity's setAmount on confirm. The amount comes either from tapping a preset in a three-column
 * grid or from typing a custom value. onCreateDialog builds the view tree from presetAmounts and
 * keeps its root in mainView, so presetAmounts must be assigned before the dialog is created.
 * onActivityCreated then attaches Rx listeners to views found by id in that tree. The current
 * choice lives in selectedAmount: preset taps, focus on the custom field and every edit to it
 * write it, and the confirm handler reads it. updateSelection keeps the preset cells, the custom
 * field and the confirm button's dimming in line with that choice.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewSpaceActivity
import com.torlevia.spacin.activities.SpaceSettingActivity
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setStrokeText
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The sheet cannot be swiped away or cancelled by a tap outside it; cancel and a valid confirm
 * both close it through dismissSheet.
 */
class AmountSelectFragment : RxBottomSheetDialogFragment() {

    lateinit var mainView: View
    /**
     * Preset amount strings, one grid cell per entry in list order; updateSelection reads the
     * chosen amount back from here by the same index.
     */
    var presetAmounts: List<String> = ArrayList()
    /**
     * unitViews, amountViews and amountLayouts are filled together in createContentView, one
     * element per preset, so index i in each list belongs to the same cell, and updateSelection
     * relies on the three lists having equal sizes.
     */
    val unitViews = mutableListOf<TextView>()
    val amountViews = mutableListOf<TextView>()
    val amountLayouts = mutableListOf<LinearLayout>()
    /**
     * Amount the confirm button submits; empty means nothing is chosen. Typed input is stored
     * after being normalized to at most one decimal digit, with a leading zero added before a bare
     * point.
     */
    private var selectedAmount = ""

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // Gaining focus highlights the custom cell and calls updateSelection in custom mode, which
        // resets every preset and empties selectedAmount until the user types. Losing focus only
        // restores the plain background.
        RxView.focusChanges(mainView.findViewById(R.id.amount_select_input))
            .compose(bindToLifecycle())
            .subscribe { focused ->
                if (focused) {
                    (mainView.findViewById(R.id.amount_select_input_layout) as? LinearLayout)?.backgroundResource =
                        R.drawable.background_amount_item_selected
                    updateSelection(0, customAmount = true)
                } else {
                    (mainView.findViewById(R.id.amount_select_input_layout) as? LinearLayout)?.backgroundResource =
                        R.drawable.background_admire_item
                }
            }

        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap cannot dismiss or submit twice; the confirm stream below uses the same guard.
        RxView.clicks(mainView.findViewById(R.id.amount_select_cancel))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                dismissSheet()
            }

        RxView.clicks(mainView.findViewById(R.id.amount_select_confirm))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // While the amount is empty or parses to zero, the tap is ignored and the sheet
                // stays open.
                if (selectedAmount != "" && selectedAmount.toFloat() != 0F) {
                    // Amounts above 5000 only show a hint and keep the sheet open; exactly 5000 is
                    // accepted.
                    if(selectedAmount.toFloat() > 5000){
                        toast(getString(R.string.space_pay_set_amount_tips))
                    } else {
                        // The chosen string goes unchanged to the host activity's setAmount, and
                        // only after that is the sheet closed.
                        if (activity is NewSpaceActivity) {
                            (activity as NewSpaceActivity).setAmount(selectedAmount)
                        } else {
                            (activity as SpaceSettingActivity).setAmount(selectedAmount)
                        }
                        dismissSheet()
                    }
                }
            }

        // Every change to the custom field's text runs this normalization, including the change
        // made by setText further down.
        RxTextView.textChanges(mainView.findViewById(R.id.amount_select_input) as TextView)
            .compose(bindToLifecycle())
            .subscribe {
                var input = it.toString()
                // keep at most one digit after the decimal point
                if (input.contains(".") && input.split(".")[1].length > 1) {
                    // Example: 12.345 splits into 12 and 345, so input becomes 12.3.
                    input = input.split(".")[0] + "." + input.split(".")[1][0]
                }
                // Example: .5 starts with a point and becomes 0.5.
                selectedAmount = if (input.isNotEmpty() && input.toCharArray()[0].toString() == ".") {
                    "0$input"
                } else {
                    input
                }
                // The field is rewritten only when normalization changed the text. The rewrite
                // re-emits a text change, but that pass finds the text already normalized and does
                // not rewrite it again, so the handler does not loop. The cursor is then moved to
                // the end of the text.
                if (selectedAmount != it.toString()) {
                    (mainView.findViewById(R.id.amount_select_input) as? EditText)?.setText(selectedAmount)
                }
                (mainView.findViewById(R.id.amount_select_input) as? EditText)?.setSelection(
                    selectedAmount.length
                )
                // The confirm button is brightened for a valid amount and dimmed otherwise.
                if (selectedAmount != "" && selectedAmount != "." && selectedAmount.toFloat() != 0F) {
                    (mainView.findViewById(R.id.amount_select_confirm) as? RelativeLayout)?.alpha =
                        1F
                } else {
                    (mainView.findViewById(R.id.amount_select_confirm) as? RelativeLayout)?.alpha =
                        0.4F
                }
            }
    }

    private fun dismissSheet() {
        dismiss()
    }

    @SuppressLint("CheckResult")
    private fun setupBindings() {

    }

    /**
     * By this point onCreateDialog has already assigned mainView, so the findViewById lookups in
     * bindClicks find the views they need.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClicks()
        setupBindings()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // The content is built from presetAmounts as it is at this moment; presets assigned later
        // never reach the grid.
        mainView = createContentView(presetAmounts)!!
        dialog.setContentView(mainView)

        // design_bottom_sheet is the container that BottomSheetDialog places the content in; its
        // BottomSheetBehavior controls dragging and height.
        val bottomSheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheetInternal)
        // The peek height is set to the display height converted from dp to pixels, so the sheet
        // opens at full height instead of partway.
        behavior.peekHeight =
            requireContext().dip(requireContext().getDisplayHeightDp())
        // Together with isHideable false below, tapping the dimmed area or dragging the sheet down
        // does not close it.
        dialog.setCanceledOnTouchOutside(false)

        // With the container made transparent, only the rounded white card is drawn, and no
        // default sheet background shows behind its corners.
        bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
        behavior.isHideable = false
        return dialog
    }

    /**
     * Restyles the preset cells and the custom field for one selection mode, then sets the confirm
     * button's alpha from selectedAmount. With customAmount true, index is ignored, every preset
     * is reset and selectedAmount is emptied. Otherwise the custom field is cleared and unfocused,
     * and the preset at index is highlighted and becomes selectedAmount.
     */
    private fun updateSelection(index: Int, customAmount: Boolean) {
        if (customAmount) {
            for (i in 0 until amountLayouts.size) {
                amountLayouts[i].backgroundResource = R.drawable.background_admire_item
                unitViews[i].setTextColor("#777777".parseColor())
                amountViews[i].setTextColor("#333333".parseColor())
            }
            selectedAmount = ""
        } else {
            (mainView.findViewById(R.id.amount_select_input_layout) as? LinearLayout)?.backgroundResource =
                R.drawable.background_admire_item
            (mainView.findViewById(R.id.amount_select_input) as? EditText)?.setText("")
            (mainView.findViewById(R.id.amount_select_input) as? EditText)?.clearFocus()
            // This loop runs after setText(""), whose text-change handler sets selectedAmount to
            // empty. Assigning the preset here, after that handler, keeps that reset from
            // overwriting the preset.
            for (i in 0 until amountLayouts.size) {
                if (i == index) {
                    amountLayouts[i].backgroundResource =
                        R.drawable.background_amount_item_selected
                    unitViews[i].setTextColor("#66C2B9".parseColor())
                    amountViews[i].setTextColor("#66C2B9".parseColor())
                    selectedAmount = presetAmounts[i]
                } else {
                    amountLayouts[i].backgroundResource = R.drawable.background_admire_item
                    unitViews[i].setTextColor("#777777".parseColor())
                    amountViews[i].setTextColor("#333333".parseColor())
                }
            }
        }
        // The validity rule matches the confirm handler's. For example, after a custom-mode reset
        // selectedAmount is empty, so the button drops to 0.4 alpha.
        if(selectedAmount != "" && selectedAmount.toFloat() != 0F) {
            (mainView.findViewById(R.id.amount_select_confirm) as? RelativeLayout)?.alpha = 1F
        } else {
            (mainView.findViewById(R.id.amount_select_confirm) as? RelativeLayout)?.alpha = 0.4F
        }
    }

    /**
     * Builds the layout with Anko: a transparent root sized to the display, holding a centred
     * 326x332 dp white card with the title, the preset grid, the custom cell and the
     * cancel/confirm row. As a side effect, it appends one entry per amount to unitViews,
     * amountViews and amountLayouts.
     */
    private fun createContentView(amounts: List<String>): View? {
        return UI {
            relativeLayout {
                backgroundColor = 0
                cardView {
                    cardElevation = 0F
                    radius = context.dip(10).toFloat()
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    verticalLayout {
                        textView {
                            text = context.getString(R.string.space_profile_price_choose_title)
                            textSize = 16F
                            setTextColor("#333333".parseColor())
                            setStrokeText()
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = context.dip(16)
                        }
                        // With three columns, seven presets fill three rows with one cell in the
                        // last. Each cell is 98x64 dp with a 4 dp margin on every side.
                        gridLayout {
                            columnCount = 3
                            for (index in amounts.indices) {
                                val amountPresetLayout = verticalLayout {
                                    backgroundResource = R.drawable.background_admire_item
                                    relativeLayout {
                                        linearLayout {
                                            val unitView = textView {
                                                text = "¥"
                                                setTextColor("#777777".parseColor())
                                                textSize = 14F
                                            }.lparams {
                                                gravity = Gravity.BOTTOM
                                                bottomMargin = context.dip(1)
                                                rightMargin = context.dip(2)
                                            }
                                            unitViews.add(unitView)
                                            amountViews.add(textView {
                                                text = amounts[index]
                                                setTextColor("#333333".parseColor())
                                                textSize = 16F
                                            })
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                    // Each onClick captures its own loop index, so a tap selects
                                    // that cell's preset.
                                    onClick {
                                        updateSelection(index, false)
                                    }
                                }.lparams {
                                    margin = context.dip(4)
                                    width = context.dip(98)
                                    height = context.dip(64)
                                }
                                amountLayouts.add(amountPresetLayout)
                            }
                        }.lparams {
                            width = wrapContent
                            gravity = Gravity.CENTER
                            height = matchParent
                            topMargin = context.dip(12)
                        }
                        // bindClicks and updateSelection look up this cell, the input and the two
                        // buttons by the ids set here, so the ids must stay in step with those
                        // lookups.
                        verticalLayout {
                            id = R.id.amount_select_input_layout
                            backgroundResource = R.drawable.background_admire_item
                            relativeLayout {
                                linearLayout {
                                    isFocusable = true
                                    isFocusableInTouchMode = true
                                    textView {
                                        text = context.getString(R.string.new_space_amount_custom_unit)
                                        setTextColor("#777777".parseColor())
                                        textSize = 14F
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        bottomMargin = context.dip(1)
                                        rightMargin = context.dip(2)
                                    }
                                    editText {
                                        id = R.id.amount_select_input
                                        hint = context.getString(R.string.customize)
                                        hintTextColor = "#AAAAAA".parseColor()
                                        setTextColor("#333333".parseColor())
                                        textSize = 16F
                                        background = null
                                        // The keyboard allows only digits and a decimal point; the
                                        // text handler still cuts the fraction to one digit.
                                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                        gravity = Gravity.TOP
                                    }
                                }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            topMargin = context.dip(4)
                            leftMargin = context.dip(8)
                            bottomMargin = context.dip(12)
                            width = context.dip(98)
                            height = context.dip(64)
                        }
                        verticalLayout {
                            view {
                                setBackgroundColor("#E6E6E6".parseColor())
                            }.lparams {
                                height = context.dip(0.5F)
                                width = matchParent
                            }
                            linearLayout {
                                relativeLayout {
                                    id = R.id.amount_select_cancel
                                    textView {
                                        text = context.getString(R.string.cancel)
                                        textSize = 16F
                                        setTextColor("#555555".parseColor())
                                    }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }
                                }.lparams {
                                    // Cancel and confirm get equal weights, so they split the row
                                    // evenly, with a 0.5 dp divider between them.
                                    weight = 0.5f
                                    height = matchParent
                                    width = matchParent
                                }
                                view {
                                    setBackgroundColor("#E6E6E6".parseColor())
                                }.lparams {
                                    width = context.dip(0.5F)
                                    height = matchParent
                                }
                                relativeLayout {
                                    // Confirm starts dimmed because nothing is selected yet;
                                    // bindClicks and updateSelection raise it to full alpha once
                                    // there is a non-zero amount.
                                    alpha = 0.4F
                                    id = R.id.amount_select_confirm
                                    textView {
                                        text = context.getString(R.string.confirm)
                                        textSize = 16F
                                        setTextColor("#66C2B9".parseColor())
                                    }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }
                                }.lparams {
                                    weight = 0.5f
                                    height = matchParent
                                    width = matchParent
                                }
                            }.lparams {
                                width = matchParent
                                height = context.dip(54)
                            }
                        }
                    }.lparams {
                        height = wrapContent
                        width = matchParent
                    }
                }.lparams {
                    height = context.dip(332)
                    width = context.dip(326)
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                // The root spans the full width and the display height in pixels, the same height
                // used as the peek height in onCreateDialog, so the card is centred on the screen.
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = context!!.dip(context!!.getDisplayHeightDp())
                }
            }
        }.view
    }
}
