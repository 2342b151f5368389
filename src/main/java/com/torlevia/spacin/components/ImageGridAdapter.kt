/*
 * Feeds the drag grid with tiles. The count, the items and the views all come from the images list
 * that is handed to both this adapter and BaseDragAdapter, so the next createView sees any reorder
 * made in that list. Item ids are positions.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleWidthFromDesign
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

/**
 * The composer's image grid (NewInnerActivity / NewInnerUI): one square, round-cornered tile per
 * picked image, in the order of the draft's list, which a drag reorders in place.
 */
class ImageGridAdapter(private val context: Context, private val images: List<Any>) :
    BaseDragAdapter<Any>(images), DragGridViewAdapter {

    override fun getCount(): Int = images.size

    override fun getItem(position: Int): Any = images[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * No position is ever reported as fixed.
     */
    override fun isFixedItem(position: Int): Boolean = false

    override fun createView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Uses the parent's context when there is one, otherwise the context given at
        // construction.
        val ctx = parent?.context ?: context
        // Every item must be a String path; any other type throws ClassCastException here.
        val path = images[position] as String
        return ctx.verticalLayout {
            cardView {
                cardElevation = 0.0f
                setCardBackgroundColor(parseColor("#00D8D8D8"))
                radius = dip(4).toFloat()
                imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImagePath(path)
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                // Width and height use the same scaled value, so each tile stays square at any
                // screen width.
                width = dip(ctx.scaleWidthFromDesign(105))
                height = dip(ctx.scaleWidthFromDesign(105))
            }
        }
    }
}
