/*
 * Supplies rows for a list of ReasonData kept in a ReasonListModel that is handed this adapter.
 * Count and items are read from that model, and setReasons passes new lists to it. Each row is
 * built in code with Anko. A tap on a row pushes its ReasonData into a ResultSubject whose stream
 * is exposed as selection.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.services.ReasonData
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import io.reactivex.Observable

import org.jetbrains.anko.*

/**
 * 原因列表适配器
 */
class AccuseReasonListAdapter : BaseAdapter() {

	private val source = ReasonListModel(this)

	override fun getItem(position: Int): Any {
		return source.getReason(position)
	}

	// Ids are just positions, so an item's id changes whenever its position in the list does.
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getCount(): Int {
		return source.getCount()
	}

	private val selectionSubject = ResultSubject<ReasonData>()

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val item = source.getReason(position)
		val context = parent!!.context
		// Only the exact language code "zh" shows reasonCn; every other locale shows reasonEn.
		val language = context.resources.configuration.locale.language
		return context.linearLayout {
			backgroundColor = "#FFFFFFFF".parseColor()
			imageView {
				// isChoose decides between the chosen and the unchosen icon.
				if (item.isChoose) imageResource = R.drawable.ic_choose else imageResource = R.drawable.ic_no_choose
			}.lparams {
				width = dip(16)
				height = dip(16)
			}.lparams(dip(16), dip(16)) {
				leftMargin = dip(16)
				gravity = Gravity.CENTER
			}
			textView {
				text = if (language == "zh") item.reasonCn else item.reasonEn
				textSize = 15f
				textColor = "#333333".parseColor()
			}.lparams {
				gravity = Gravity.CENTER
				leftMargin = dip(10)
			}

			onNoDoubleClick {
				selectionSubject.post(item)
			}
			layoutParams = LinearLayout.LayoutParams(matchParent, dip(60))
		}
	}

	val selection: Observable<ReasonData>
		get() {
			return selectionSubject.observe()
		}

	fun setReasons(reasonList: MutableList<ReasonData>) {
		this.source.updateReasons(reasonList)
	}

}
