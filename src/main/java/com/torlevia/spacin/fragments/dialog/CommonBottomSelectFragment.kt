/*
 * Shows a bottom-sheet dialog that lists the strings passed in as tappable rows, followed by a
 * cancel row. The companion show() puts the list in the fragment's arguments and sets the listener
 * before showing. onCreateDialog builds an empty container, fills it from those arguments, then
 * sets it as the dialog's content. Tapping any row reports that row's index and text to the
 * listener and dismisses the dialog.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CommonBottomSelectFragment: RxBottomSheetDialogFragment() {

    /**
     * Assigned only inside createContentView, so populateItems must run after it or this lateinit
     * property throws on access.
     */
    private lateinit var contentView: LinearLayout

    private val items = ArrayList<String>()

    /**
     * Set only by show() and not stored in the arguments, so a fragment rebuilt from its arguments
     * alone has a null listener and taps only dismiss.
     */
    private var listener:ItemSelectListener?=null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // use a dialog for custom view
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)

        val view = createContentView()
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.background = null

        // Depends on contentView being created on the line above.
        populateItems()

        dialog.setContentView(view)

        return dialog
    }

    private fun createContentView(): View {
        return UI {
            linearLayout {
                background = context.getDrawable(R.drawable.background_top_raduis_white)
                contentView = this
            }
        }.view
    }

    private fun populateItems() {

        arguments?.getStringArrayList("data")?.let {
            if (it.isNotEmpty()) {
                items.addAll(it)
                for (s in items) {
                    contentView.addView(createItemView(s))
                }
            }
        }
        // Always added, even when the arguments are missing or empty. Its title is not in items,
        // so indexOf gives -1 unless an item has the same text: with items ["A","B"], the rows
        // report 0, 1 and -1.
        contentView.addView(createItemView(getString(R.string.cancel)))
    }

    private fun createItemView(title:String): View {

        return  UI {
            relativeLayout {
                textView {
                    id = R.id.textView
                    text = title
                    this.textSize = 15f
                    textColor = "#333333".parseColor()
                }.lparams(wrapContent, wrapContent) {
                    centerInParent()
                }
                view {
                    backgroundColor = "#CCCCCC".parseColor()

                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    alignParentBottom()
                }
                onNoDoubleClick {
                    // indexOf returns the first match, so duplicate titles all report the first
                    // one's position.
                    listener?.onItemSelected(items.indexOf(title), title)
                    dismiss()
                }
                lparams(matchParent, dip(50))
            }
        }.view
    }

    companion object {
        fun show(activity: FragmentActivity, items:ArrayList<String>, listener: ItemSelectListener) {

            val dialogFragment = CommonBottomSelectFragment()

            val bundle = Bundle()
            // The key must match the "data" key read in populateItems.
            bundle.putStringArrayList("data", items)
            dialogFragment.arguments = bundle
            dialogFragment.listener = listener
            dialogFragment.show(activity.supportFragmentManager, "Dialog")

        }
    }

    interface ItemSelectListener{
        fun onItemSelected(selectedPosition:Int, selectedString:String)
    }
}
