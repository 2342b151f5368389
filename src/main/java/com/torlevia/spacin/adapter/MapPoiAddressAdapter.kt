/*
 * Shows a list of map points of interest, each row giving the site name, an address built from its
 * administrative parts, a check icon and a thin divider. Only one row is marked at a time: the
 * adapter keeps the selected index in selectPos, binding shows the icon only on that row, and a
 * tap moves the index and redraws both the old and the new row. setPois replaces the data and
 * resets the selection to the first row, getSelectedSite reads the current choice, and an optional
 * listener is told of each tap.
 */
package com.torlevia.spacin.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.huawei.hms.site.api.model.Site
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Rows are built in code from the Context given here rather than from the parent, and every row
 * uses the same layout.
 */
class MapPoiAddressAdapter(private val context: Context) : RecyclerView.Adapter<MapPoiAddressAdapter.ViewHolder>() {

    /**
     * Index into poiList; 0 after each setPois call, so the first site starts out marked.
     */
    private var selectPos = 0//记录当前选中的条目
    private val poiList = ArrayList<Site>()
    private var listener: OnPoiSelectListener? = null //条目点击监听器

    override fun getItemCount(): Int {
        return poiList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(with(AnkoContext.create(context)) {
            relativeLayout {
                id = R.id.view_address

                textView {
                    id = R.id.tv_name
                    textSize = 16f
                    textColor = "#FF555555".parseColor()
                }.lparams(wrapContent, wrapContent) {
                    // 作用于外层RelativeLayout
                    gravity = Gravity.CENTER
                    // Full width, but the leftOf rule below ends the text at the icon's left edge.
                    // RelativeLayout resolves that id when it lays out, so the icon being added
                    // later does not matter.
                    width = matchParent
                    leftMargin = dip(18)
                    topMargin = dip(12)
                    alignParentLeft()
                    leftOf(R.id.icon)
                }
                textView {
                    id = R.id.tv_address
                    textSize = 12f
                    textColor = "#cccccc".parseColor()
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                    width = matchParent
                    leftMargin = dip(18)
                    topMargin = dip(4)
                    bottomMargin = dip(12)
                    alignParentLeft()
                    below(R.id.tv_name)
                    leftOf(R.id.icon)
                }
                imageView {
                    id = R.id.icon
                    imageResource = R.drawable.ic_right_select
                }.lparams(dip(15), dip(15)) {
                    alignParentRight()
                    centerVertically()
                    horizontalMargin = dip(15)
                }
                view {
                    backgroundColor = "#E6E6E6".parseColor()
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(16)
                    below(R.id.tv_address)
                    width = matchParent
                    // Half a dip can round down to 0 px on low-density screens, so maxOf keeps the
                    // divider at least 1 px tall.
                    height = maxOf(1, dip(.5f))
                }
            }
        })
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        val site = poiList[position]
        vh.getNameView()?.text = site.name

        // Parts are joined with no separator, and null parts add nothing.
        val addressSb = StringBuffer()
        addressSb.append(site.address.adminArea ?: "")
        // Skips a sub-area that repeats the area: adminArea "X" and subAdminArea "X" give "X"
        // once, while "X" and "Y" give "XY".
        if (site.address.adminArea != site.address.subAdminArea) {
            addressSb.append(site.address.subAdminArea ?: "")
        }
        addressSb.append(site.address.tertiaryAdminArea ?: "")
        addressSb.append(site.address.subLocality ?: "")
        addressSb.append(site.address.locality ?: "")
        addressSb.append(site.address.thoroughfare ?: "")
        vh.getAddressView()?.text = addressSb.toString()

        // INVISIBLE rather than GONE keeps the icon's space, so the text width stays the same
        // whether or not the row is selected.
        vh.getIconView()?.visibility = if (position == selectPos) View.VISIBLE else View.INVISIBLE
        vh.itemView.setOnClickListener {
            val oldPos = selectPos //记录上一个选中位置
            // Reads the holder's position when the tap happens rather than the one captured at
            // bind time.
            selectPos = vh.adapterPosition//设置当前位置为选中状态
            // Both rows are redrawn so the old one loses its icon and the new one gains it.
            notifyItemChanged(oldPos)//通知更新上一个位置的ui
            notifyItemChanged(selectPos)//通知更新当前位置的ui

            listener?.onPoiSelected(position, site)
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not affect it. A full refresh follows.
     */
    fun setPois(list: List<Site>) {
        selectPos = 0
        this.poiList.clear()
        this.poiList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Assumes setPois has been given at least one site; on an empty list index 0 is out of range.
     */
    fun getSelectedSite(): Site {
        return poiList[selectPos]
    }

    fun setOnPoiSelectListener(listener: OnPoiSelectListener) {
        this.listener = listener
    }

    interface OnPoiSelectListener {
        fun onPoiSelected(position: Int, site: Site)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder. The safe cast gives null if an id is missing or has
         * another type, which is why binding uses ?. calls.
         */
        private val nameView: TextView? = view.findViewById<View>(R.id.tv_name) as? TextView
        private val addressView: TextView? = view.findViewById<View>(R.id.tv_address) as? TextView
        private val iconView: ImageView? = view.findViewById<View>(R.id.icon) as? ImageView

        fun getIconView(): ImageView? {
            return iconView
        }

        fun getAddressView(): TextView? {
            return addressView
        }

        fun getNameView(): TextView? {
            return nameView
        }
    }
}
