/*
 * Shows a read-only text in a bottom sheet dialog. onCreateDialog builds the view tree with Anko,
 * sets it as the dialog content and then sets the sheet's peek height. The body text is copied
 * from content once, while the tree is built, so content must be assigned before the dialog is
 * created; later changes to content do not reach the screen. The header holds a centred title and
 * a close area that dismisses the dialog.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CollectionBriefFragment : RxBottomSheetDialogFragment() {
	
	/**
	 * Assigned in onCreateDialog; reading it before then throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var mainView: View
	/**
	 * Copied into the body text view when createView runs; an empty string leaves the body blank.
	 */
	var content = ""
	
	private fun closeDialog() {
		dismiss()
	}
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
	}
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val bottomSheetDialog =
			BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
		mainView = createView()!!
		bottomSheetDialog.setContentView(mainView)
		
		// design_bottom_sheet is the Material container that setContentView places the view in;
		// the !! throws if it is not found.
		val bottomSheetBehavior: BottomSheetBehavior<*> =
			BottomSheetBehavior.from((bottomSheetDialog.findViewById(R.id.design_bottom_sheet) as? View)!!)
		// The design value 667 goes through scaleHeightFromDesign, and dip turns that result into
		// pixels for the collapsed height.
		bottomSheetBehavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
		return bottomSheetDialog
	}
	
	private fun createView(): View? {
		return UI {
			relativeLayout {
				shadowView {
					setCornerRadiusTL(dip(10))
					setCornerRadiusTR(dip(10))
					verticalLayout {
						backgroundColor = "#FFFFFF".parseColor()
						
						
						relativeLayout {
							
							textView {
								text = getString(R.string.collection_profile)
								textSize = 16f
								textColor = "#555555".parseColor()
							}.lparams {
								addRule(RelativeLayout.CENTER_IN_PARENT)
							}
							
							// A 50dp-wide, full-height touch area around the 14dp icon, so taps
							// near the icon also close the dialog.
							relativeLayout {
								onNoDoubleClick {
									closeDialog()
								}
								imageView {
									imageResource = R.drawable.ic_delete_grey
								}.lparams(
									width = dip(14)
									, height = dip(14)
								) {
									addRule(RelativeLayout.CENTER_IN_PARENT)
								}
							}.lparams(width = dip(50), height = matchParent) {
								alignParentRight()
							}
							
						}.lparams(width = matchParent, height = dip(50))
						
						// Divider height is maxOf(1, dip(0.5f)). dip truncates to whole pixels, so
						// at density 1.5 the 0.75px becomes 0 and maxOf raises it to 1px; at
						// density 3 the 1.5px is already 1px.
						view {
							backgroundColor = "#E6E6E6".parseColor()
						}.lparams(
							width = matchParent,
							height = maxOf(1, dip(0.5f))
						) {
							bottomMargin = dip(16)
						}
						
						
						// Puts the body text in a NestedScrollView so a long text can scroll
						// instead of being cut off.
						nestedScrollView {
							
							textView {
								textColor = "#333333".parseColor()
								textSize = 15f
								text = content
							}.lparams {
								verticalMargin = dip(18)
								horizontalMargin = dip(22)
							}
							
							
						}.lparams(
							width = matchParent,
							height = wrapContent
						)
						
						// Sets the white column's own params in its parent: full width, height
						// fitted to content, placed at the bottom.
						lparams(width = matchParent, height = wrapContent) {
							gravity = Gravity.BOTTOM
						}
					}
					
				}.lparams {
					width = matchParent
				}
				
			}
		}.view
	}
	
}
