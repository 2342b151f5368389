/*
 * Backs the chooser list with a mutable list of spaces, filled by the fragment, and a single
 * selected position. Binding a row sets the cover, title, certification tag and chosen mark from
 * one SpaceData. Tapping an enabled row records its position, reports its spaceId through the
 * constructor callback and rebinds every row, so only one row shows as chosen. Rows with status -1
 * are dimmed and ignore taps.
 */
package com.torlevia.spacin.fragments

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.loadBitmapImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageResource
import java.util.Date

internal class SpaceChooserRecyclerAdapter(
        private val chooseSpaceId: (Long) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Filled by the fragment before notifyDataSetChanged; the adapter itself only reads it.
     */
    val spaces = mutableListOf<SpaceData>()

    /**
     * -1 means nothing chosen, since no row position matches it.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return spaces.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder as SpaceChosenViewHolder)
        val spaceUI = spaces[position]
        holder.coverView?.let {
            it.loadBitmapImage(spaceUI.cover)
        }
        holder.titleView?.text = spaceUI.title

        if (selectedPosition == position) {
            holder.paddingView?.visibility = View.VISIBLE
            holder.chooserView?.let { it.imageResource = R.drawable.ic_choose }
        } else {
            holder.paddingView?.visibility = View.GONE
            holder.chooserView?.let { it.imageResource = R.drawable.ic_no_choose }
        }
        // A certificate whose expireAt is already past at bind time is treated as no certificate;
        // while the tag is visible the title gets five leading spaces.
        if (spaceUI.certInfo != null) {
            if (spaceUI.certInfo!!.expireAt.before(Date())) {
                holder.titleView?.text = spaceUI.title
                holder.certTagView?.visibility = View.GONE
            } else {
                holder.titleView?.text = "     " + spaceUI.title
                holder.certTagView?.visibility = View.VISIBLE
                if (spaceUI.certInfo!!.type == 1) {
                    holder.certTagView?.let { it.imageResource = R.drawable.ic_enterprise_verification }
                } else if (spaceUI.certInfo!!.type == 2) {
                    holder.certTagView?.let { it.imageResource = R.drawable.ic_personal_verification }
                }
            }
        } else {
            holder.titleView?.text = spaceUI.title
            holder.certTagView?.visibility = View.GONE
        }
        // Setting an empty click handler replaces any handler left on a recycled view, so a
        // disabled row cannot be selected.
        if (spaceUI.status == -1) {
            holder.coverView?.setColorFilter(parseColor("#4D000000"))
            holder.coverView?.alpha = 0.3f
            holder.itemView.onNoDoubleClick {}
        } else {
            holder.coverView?.alpha = 1f
            holder.coverView?.clearColorFilter()
            holder.itemView.onNoDoubleClick {
                selectItem(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return SpaceChosenViewHolder(SpaceItemUi().createView(AnkoContext.create(parent.context, parent, false)))
    }

    /**
     * notifyDataSetChanged rebinds all rows, which clears the mark on the previous choice and sets
     * it on the new one.
     */
    private fun selectItem(position: Int) {
        selectedPosition = position
        this.chooseSpaceId(spaces[position].spaceId)
        notifyDataSetChanged()
    }
}
