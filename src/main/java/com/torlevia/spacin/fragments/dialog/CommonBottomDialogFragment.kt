/*
 * Bottom sheet dialog with a titled header, a close button, a divider and a content view supplied
 * by the caller. Factory.show creates the fragment, puts the title in its arguments, keeps the
 * content view in a field and shows the fragment. onCreateDialog later builds the layout, adds
 * that view and then binds the title.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * 通用的BottomSheetDialogFragment
 *
 */
class CommonBottomDialogFragment : RxBottomSheetDialogFragment() {
	
	
	//标题
	private lateinit var titleView: TextView
	
	//内容
	private var contentView: View? = null
	
	
	/**
	 * 绑定标题，应在createView之后调用
	 */
	private fun bindTitle() {
		// Must run after createView, because titleView is assigned only there; with no arguments
		// bundle the title stays empty.
		arguments?.let {
			titleView.text = it.getString("title")
		}
	}
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val bottomSheetDialog =
			BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
		// Order matters: createView has to run before bindTitle, which writes to titleView.
		val mainView = createView()
		bindTitle()
		bottomSheetDialog.setContentView(mainView)
		return bottomSheetDialog
	}
	
	
	private fun createView(): View {
		return UI {
			//root
			verticalLayout {
				background = context.getDrawable(R.drawable.background_top_raduis_white)
				//Header
				relativeLayout {
					//标题
					titleView = textView {
						textColor = "#555555".parseColor()
						textSize = 16f
					}.lparams {
						addRule(RelativeLayout.CENTER_IN_PARENT)
					}

					//关闭
					imageView {
						// The 24dp box minus 6dp padding on each side leaves 12dp for the icon;
						// CENTER_INSIDE shrinks a larger drawable to fit without cropping.
						padding = dip(6)
						imageResource = R.drawable.ic_cancel
						scaleType = ImageView.ScaleType.CENTER_INSIDE
						onNoDoubleClick {
							dismiss()
						}
					}.lparams {
						width = dip(24)
						height = dip(24)
						rightMargin = dip(8)
						addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
						addRule(RelativeLayout.CENTER_VERTICAL)
					}

				}.lparams(width = matchParent, height = dip(50))

				//线
				view {
					// Divider below the header; its height is 1 raw pixel, not converted with dip.
					backgroundColor = "#e6e6e6".parseColor()
				}.lparams(
					width = matchParent
					,
					height = 1
				)


				//内容
				linearLayout {
					// A view can have only one parent, so addView throws if the supplied view is
					// already attached elsewhere; with a null contentView the row stays empty.
					contentView?.let { addView(it) }
				}
			}

		}.view
	}
	
	
	companion object Factory {
		
		/**
		 * 显示
		 *
		 * @param activity 宿主Activity
		 * @param title 标题
		 * @param contentView 内容区域
		 */
		fun show(
			activity: FragmentActivity,
			title: String,
			contentView: View
		): CommonBottomDialogFragment {
			val fragment = CommonBottomDialogFragment()
			// Only the title goes into arguments; contentView is set directly on this instance as
			// a plain field.
			fragment.arguments = Bundle().apply {
				putString("title", title)
			}
			fragment.contentView = contentView
			// Commits the fragment under the tag "Dialog"; the dialog and its views are built
			// later, when the fragment manager creates the dialog.
			fragment.show(activity.supportFragmentManager, "Dialog")
			return fragment
		}
		
	}
}
