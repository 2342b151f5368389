/*
 * Shows a bottom sheet in which the user picks how long a space lasts: one of three month presets,
 * a forever cell, or a custom date from a date picker. On confirm it hands the resulting
 * slash-formatted date and an index to the host activity. onCreateDialog fills presetOptions and
 * builds mainView; onActivityCreated then binds the input, cancel and confirm clicks and
 * highlights the initially selected cell. Cell clicks go through applySelection, which recolors
 * the cells and derives selectedDate from presetDate and the cell's month count, while the date
 * picker callback clears the cells and stores the picked date with index 4. selectedDate,
 * selectedIndex and the two view lists are the state that confirm and the highlight code share.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewSpaceActivity
import com.torlevia.spacin.activities.SpaceSettingActivity
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.formatMonthsLabel
import com.torlevia.spacin.util.formatSlashDate
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setStrokeText
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.formatExpireDate

class TimeSelectFragment : RxBottomSheetDialogFragment() {

    /**
     * Month counts by cell index. It holds 3, 6 and 12 while the view is built, so the grid gets
     * three cells; 0 is appended afterwards for the forever cell at index 3.
     */
    private val presetOptions = mutableListOf<Int>()
    lateinit var mainView: View
    /**
     * Backgrounds of the selectable cells in order: the three grid cells (0 to 2), then the
     * forever cell (3). The custom input cell is not in this list. It stays index-aligned with
     * timeLabels and presetOptions.
     */
    val timeLayouts = mutableListOf<LinearLayout>()
    val timeLabels = mutableListOf<TextView>()
    /**
     * Base date passed to formatExpireDate for the presets and used as the date picker's starting
     * date. When it is null, the picker starts from selectedDate instead.
     */
    var presetDate: String? = null
    var selectedDate = ""
    /**
     * Values 0 to 3 mean the cell at that index and 4 means a custom date. It starts at 2, the
     * 12-month cell, and may be set before the sheet is shown; with 4, selectedDate must also be
     * set by the caller.
     */
    var selectedIndex = 2
    /**
     * Receives the date picker result. The reset pass of applySelection ignores its index and only
     * unhighlights the four cells. Index 4 is set afterwards, because the reset branch leaves
     * selectedIndex alone. The value is cast to Date, so the picker must deliver one.
     */
    private val dateCallback :(String, Any) -> Unit= { _, date ->
        applySelection(0, true)
        selectedIndex = 4
        selectedDate = (date as Date).formatSlashDate()
        mainView.findOptional<TextView>(R.id.time_select_input)?.text = selectedDate
        mainView.findOptional<TextView>(R.id.time_select_end_date)?.text = selectedDate
        mainView.findOptional<LinearLayout>(R.id.time_select_input_layout)?.run {
            backgroundResource = R.drawable.background_amount_item_selected
        }
    }

    /**
     * Runs after onCreateDialog, so mainView already exists here. For indices 0 to 3,
     * applySelection highlights the cell and recomputes selectedDate. For 4 no cell matches and
     * selectedDate is kept; the block below then highlights the input cell and shows the date that
     * applySelection just cleared from it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClicks()
        initViews()
        applySelection(selectedIndex, false)
        if (selectedIndex == 4) {
            mainView.findOptional<LinearLayout>(R.id.time_select_input_layout)?.run {
                backgroundResource = R.drawable.background_amount_item_selected
            }
            mainView.findOptional<TextView>(R.id.time_select_input)?.run {
                text = selectedDate
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // Only these three values are in the list when createView runs, so the grid loop makes
        // exactly three cells.
        presetOptions.add(3)
        presetOptions.add(6)
        presetOptions.add(12)
        mainView = createView(presetOptions)!!
        dialog.setContentView(mainView)
        // Appended after the build so that presetOptions[3], read for the forever cell in
        // applySelection, yields 0 months.
        presetOptions.add(0)
        // Looked up after setContentView, because that call places the content inside the sheet
        // container. The !! throws if the container is missing.
        val bottomSheet = dialog.findOptional<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Same value as the root view height set in createView, so the whole content is visible
        // when the sheet opens.
        behavior.peekHeight = requireContext().dip(requireContext().getDisplayHeightDp())

        // Touches outside the sheet do not close it, and with isHideable false dragging cannot
        // hide it. The cancel and confirm buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        // Clears the container background so only the rounded white card is drawn.
        bottomSheet.setBackgroundResource(android.R.color.transparent)
        BottomSheetBehavior.from(bottomSheet).isHideable = false
        return dialog
    }

    /**
     * Each stream is tied to the fragment lifecycle through bindToLifecycle, which is why the
     * unused subscribe results are not kept and CheckResult is suppressed. throttleFirst passes
     * the first click and drops further clicks for one second, so a double tap cannot open two
     * pickers or call setTimeRange twice.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // find throws if an id is absent; all three ids are assigned in createView.
        mainView.find<View>(R.id.time_select_input).run {
            RxView.clicks(this)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onInputClick(it)
                    }
        }

        mainView.find<View>(R.id.time_select_cancel).run {
            RxView.clicks(this)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onCancelClick(it)
                    }
        }

        mainView.find<View>(R.id.time_select_confirm).run {
            RxView.clicks(this)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onConfirmClick(it)
                    }
        }
    }

    @SuppressLint("CheckResult")
    private fun initViews() {
    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Does nothing while selectedDate is empty. NewSpaceActivity receives the actual
     * selectedIndex. Any other host is cast to SpaceSettingActivity and always receives 4,
     * whatever was picked.
     */
    private fun onConfirmClick(it: Any?) {
        if (selectedDate != "") {

            when (activity) {
                is NewSpaceActivity -> {
                    (activity as NewSpaceActivity).setTimeRange(selectedDate, selectedIndex)

                }
                else ->{
                    (activity as SpaceSettingActivity).setTimeRange(selectedDate,4)
                }
            }
            dismissDialog()
        }
    }

    private fun onCancelClick(it: Any?) {
        dismissDialog()
    }

    /**
     * presetDate takes priority over selectedDate as the picker's starting point. The chosen
     * string must hold at least three slash-separated integers in year, month, day order;
     * otherwise indexing fails or toInt throws. presetDate is also passed on to
     * showPresetDatePicker.
     */
    private fun onInputClick(it: Any?) {
        val customDate = presetDate ?: selectedDate
        val parts = customDate.split("/")
        val year = parts[0].toInt()
        val month = parts[1].toInt()
        val day = parts[2].toInt()
        Dialogs.showPresetDatePicker(requireContext(), dateCallback, presetDate, year, month, day)
    }

    /**
     * With reset true, index is ignored and only the four cells are unhighlighted; selectedIndex,
     * selectedDate and the input cell are left unchanged. With reset false, index becomes
     * selectedIndex, the matching cell gets the accent color, and selectedDate is derived from
     * presetDate plus that cell's months. For example, index 1 gives formatExpireDate(presetDate,
     * 6). An index with no cell, such as 4, highlights nothing and keeps selectedDate.
     */
    private fun applySelection(index: Int, reset: Boolean) {
        if (reset) {
            for (i in timeLayouts.indices) {
                timeLayouts[i].setBackgroundResource(R.drawable.background_admire_item)
                timeLabels[i].setTextColor("#333333".parseColor())
            }
        } else {
            selectedIndex = index
            mainView.findOptional<LinearLayout>(R.id.time_select_input_layout)?.setBackgroundResource(R.drawable.background_admire_item)
            for (i in timeLayouts.indices) {
                if (i == index) {
                    timeLayouts[i].setBackgroundResource(R.drawable.background_amount_item_selected)
                    timeLabels[i].setTextColor("#66C2B9".parseColor())
                    selectedDate = formatExpireDate(presetDate, presetOptions[i])
                } else {
                    timeLayouts[i].setBackgroundResource(R.drawable.background_admire_item)
                    timeLabels[i].setTextColor("#333333".parseColor())
                }
            }
            // Clears any custom date shown in the input cell and drops its highlight, so a preset
            // cell and the custom cell are not highlighted together.
            mainView.findOptional<TextView>(R.id.time_select_input)?.setText("")
            mainView.findOptional<LinearLayout>(R.id.time_select_input_layout)?.setBackgroundResource(R.drawable.background_admire_item)
            mainView.findOptional<TextView>(R.id.time_select_end_date)?.apply {
                // When the result is exactly this string, the end-date label shows the forever
                // text instead of the date.
                if (selectedDate == "9999/12/31") {
                    setText(getString(R.string.space_profile_forever))
                } else {
                    setText(selectedDate)
                }

            }
        }
    }

    /**
     * Builds the layout with Anko and appends cell views to timeLayouts and timeLabels as it goes.
     * It runs before any applySelection call, which indexes those lists. Calling it again would
     * append further entries. onCreateDialog treats the result as non-null.
     */
    private fun createView(presetOptions: List<Int>): View? {
        return UI {
            relativeLayout {
                backgroundColor = Color.TRANSPARENT
                cardView {
                    cardElevation = 0F
                    radius = dip(10).toFloat()
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    verticalLayout {
                        textView {
                            text = context.getString(R.string.space_profile_service_time_tips)
                            textSize = 16f
                            textColor = "#333333".parseColor()
                            setStrokeText()
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(16)
                        }
                        textView{
                            id = R.id.time_select_end_date
                            text = ""
                            textSize =12f
                            textColor = "#CCCCCC".parseColor()
                        }.lparams{
                            gravity = Gravity.CENTER
                            topMargin = dip(4)
                        }
                        gridLayout {
                            // Three columns, so the three preset cells fill one row.
                            columnCount = 3
                            for (index in presetOptions.indices) {
                                verticalLayout {
                                    backgroundResource = R.drawable.background_admire_item
                                    relativeLayout {
                                        linearLayout {
                                            textView {
                                                val item = presetOptions[index]
                                                text = formatMonthsLabel(item, context)
                                                textColor = "#333333".parseColor()
                                                textSize = 16f
                                            }.also {
                                                timeLabels.add(it)
                                            }
                                        }.lparams {
                                            centerInParent()
                                        }
                                    }.lparams(width = matchParent, height = matchParent)

                                    // index is captured separately for each cell, so each cell
                                    // selects its own position in timeLayouts and presetOptions.
                                    onClick {
                                        applySelection(index, false)
                                    }
                                }.lparams {
                                    margin = dip(4)
                                    width = dip(98)
                                    height = dip(64)
                                }.also {
                                    timeLayouts.add(it)
                                }
                            }
                        }.lparams{
                            width = wrapContent
                            height = matchParent
                            gravity = Gravity.CENTER
                            topMargin = dip(12)
                        }
                        linearLayout {
                            // Added to the lists after the grid cells, which makes this forever
                            // cell index 3. That matches the 0 appended to presetOptions in
                            // onCreateDialog.
                            verticalLayout {
                                backgroundResource = R.drawable.background_admire_item
                                relativeLayout {
                                    linearLayout {
                                        textView {
                                            text = context.getString(R.string.space_profile_forever)
                                            textColor = "#333333".parseColor()
                                            textSize = 16f
                                        }.also {
                                            timeLabels.add(it)
                                        }
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams(width = matchParent, height = matchParent)

                                onClick {
                                    // The fixed index 3 relies on this cell being the fourth entry
                                    // in timeLayouts.
                                    applySelection(3, false)
                                }
                            }.lparams{
                                topMargin = dip(4)
                                leftMargin = dip(8)
                                bottomMargin = dip(12)
                                width = dip(98)
                                height = dip(64)
                            }.also {
                                timeLayouts.add(it)
                            }
                            // Custom date cell. It is not in timeLayouts, so dateCallback,
                            // applySelection and onActivityCreated set its highlight through its
                            // id.
                            verticalLayout {
                                id = R.id.time_select_input_layout
                                backgroundResource = R.drawable.background_admire_item
                                relativeLayout {
                                    linearLayout {
                                        textView {
                                            id = R.id.time_select_input
                                            hint = context.getString(R.string.space_profile_time_select_customize)
                                            hintTextColor = "#AAAAAA".parseColor()
                                            textColor = "#333333".parseColor()
                                            textSize = 16f
                                            background = null
                                            gravity = Gravity.TOP
                                            // The text here is set from code by dateCallback and
                                            // onActivityCreated. A tap opens the date picker
                                            // through the binding in bindClicks.
                                            inputType = InputType.TYPE_CLASS_NUMBER
                                        }
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams(width = matchParent, height = matchParent)
                            }.lparams{
                                topMargin = dip(4)
                                leftMargin = dip(8)
                                bottomMargin = dip(12)
                                width = dip(98)
                                height = dip(64)
                            }
                        }
                        verticalLayout {
                            view {
                                backgroundColor = "#E6E6E6".parseColor()
                            }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                            linearLayout {
                                relativeLayout {
                                    id = R.id.time_select_cancel
                                    textView {
                                        text = context.getString(R.string.cancel)
                                        textSize = 16f
                                        textColor = "#555555".parseColor()

                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams {
                                    // Equal weights split the row between cancel and confirm on
                                    // either side of the divider.
                                    weight = 0.5f
                                    height = matchParent
                                    width = matchParent
                                }
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(width = maxOf(1, dip(0.5f)), height = matchParent)
                                relativeLayout {
                                    id = R.id.time_select_confirm
                                    textView {
                                        text = context.getString(R.string.confirm)
                                        textSize = 16f
                                        textColor = "#66C2B9".parseColor()
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams {
                                    weight = 0.5f
                                    height = matchParent
                                    width = matchParent
                                }
                            }.lparams(width = matchParent, height = dip(54))
                        }
                    }.lparams {
                        height = wrapContent
                        width = matchParent
                    }
                }.lparams {
                    // The card has a fixed size and is centered within the taller root.
                    height = dip(276)
                    width = dip(326)
                    centerInParent()
                }
                // Root fills the width and takes the same height as the bottom sheet's peek height
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = requireContext().dip(requireContext().getDisplayHeightDp())
                }
            }
        }.view
    }
}
