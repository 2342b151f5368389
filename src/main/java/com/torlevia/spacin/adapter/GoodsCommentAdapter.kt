/*
 * Shows a list of review rows followed by exactly one footer row. View types are chosen by
 * position, so a comment holder is never asked to show the footer. The footer's holder is stored
 * as it is created, so the screen can change the footer's state while it pages. A tap on any
 * review row reports that review through the delete listener, if one has been set.
 */
package com.torlevia.spacin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.GoodsComment
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * All reviews of one goods item, one row per review (avatar, name, rating, date, text and
 * pictures), followed by a footer whose state the screen sets while it pages.
 */
class GoodsCommentAdapter(
    private val context: Context,
    private val comments: List<GoodsComment>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the screen, which decides what to do with the review that was tapped.
     */
    interface OnDeleteRequestListener {
        fun onDeleteRequested(comment: GoodsComment)
    }

    /**
     * Stays null until setOnDeleteRequestListener is called; taps on rows do nothing before that.
     */
    private var deleteRequestListener: OnDeleteRequestListener? = null

    /** The footer row once it has been created; null before that. */
    var footerViewHolder: FooterViewHolder? = null

    fun setOnDeleteRequestListener(listener: OnDeleteRequestListener) {
        deleteRequestListener = listener
    }

    /**
     * The extra 1 is the footer, so an empty list still has one row: the footer at position 0.
     */
    override fun getItemCount() = comments.size + 1

    /**
     * With 3 comments, positions 0 to 2 are reviews and position 3 is the footer.
     */
    override fun getItemViewType(position: Int) = if (position < comments.size) TYPE_COMMENT else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_COMMENT) {
            CommentViewHolder(createRow())
        } else {
            // If RecyclerView creates a second footer holder, this field points at the newest one.
            FooterViewHolder(createFooter(), context).also { footerViewHolder = it }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows are not filled in here.
        if (holder !is CommentViewHolder) return
        val comment = comments[position]
        // The default avatar is set first so that a recycled row does not keep the previous user's
        // picture when this user's avatar is null or blank.
        holder.avatar?.setImageResource(R.drawable.ic_default_avatar)
        comment.user?.avatar?.takeIf { it.isNotBlank() }?.let {
            holder.avatar?.loadImageWithPlaceholder(it, R.drawable.ic_default_avatar)
        }
        // Shows the alias unless it is blank, then falls back to userName. A comment without a
        // user shows an empty name.
        holder.name?.text = comment.user?.let { if (it.alias.isBlank()) it.userName else it.alias } ?: ""
        holder.rating?.rating = comment.productStar.toFloat()
        holder.date?.text = comment.createAt ?: ""
        holder.content?.text = comment.content
        holder.content?.visibility = if (comment.content.isBlank()) View.GONE else View.VISIBLE
        // Old images are removed first, because recycled rows would otherwise pile them up. Only
        // the first 4 pictures are shown, as 78 dp squares with 6 dp to the right of each, so 4
        // pictures take 336 dp. The row is hidden when there are no pictures.
        holder.pictures?.let { row ->
            row.removeAllViews()
            comment.pictures.take(4).forEach { url ->
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.loadImageWithPlaceholder(url, R.drawable.default_cover)
                val lp = LinearLayout.LayoutParams(context.dip(78), context.dip(78))
                lp.rightMargin = context.dip(6)
                row.addView(image, lp)
            }
            row.visibility = if (comment.pictures.isEmpty()) View.GONE else View.VISIBLE
        }
        // Replaces whatever listener the recycled row had, so a tap always reports the comment
        // bound at this position now.
        holder.itemView.setNoDoubleClickListener {
            deleteRequestListener?.onDeleteRequested(comment)
        }
    }

    /**
     * The view is built with no parent, so RecyclerView.LayoutParams are set on it directly so
     * that RecyclerView accepts the row.
     */
    private fun createRow(): View = with(AnkoContext.create(context)) {
        verticalLayout {
            padding = dip(14)
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                imageView {
                    id = R.id.icon
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(dip(28), dip(28)) {
                    rightMargin = dip(8)
                }
                verticalLayout {
                    textView {
                        id = R.id.tv_name
                        textSize = 12f
                        textColor = "#777777".parseColor()
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    // Built directly with the small rating-bar style. It shows whole stars out of
                    // 5, and setIsIndicator(true) stops the user from changing it.
                    val bar = RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
                        id = R.id.rating
                        numStars = 5
                        stepSize = 1f
                        setIsIndicator(true)
                    }
                    addView(bar, LinearLayout.LayoutParams(wrapContent, wrapContent))
                }.lparams(0, wrapContent, 1f)
                textView {
                    id = R.id.tv_date
                    textSize = 12f
                    textColor = "#777777".parseColor()
                }
            }.lparams(matchParent, wrapContent)
            textView {
                id = R.id.tv_content
                textSize = 14f
                textColor = "#333333".parseColor()
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(10)
            }
            // Empty container that onBindViewHolder fills with the picture thumbnails.
            linearLayout {
                id = R.id.view1
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(10)
            }
        }
    }

    /**
     * The footer text starts empty here.
     */
    private fun createFooter(): View = with(AnkoContext.create(context)) {
        linearLayout {
            id = R.id.footer_layout
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            textView {
                id = R.id.footer
                textSize = 12f
                textColor = "#AAAAAA".parseColor()
                padding = dip(12)
            }
        }
    }

    /**
     * Each view is looked up once per holder. The safe casts give null if an id is missing or
     * names another kind of view, which is why every use in onBindViewHolder goes through ?.
     */
    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar = view.findViewById<View>(R.id.icon) as? ImageView
        val name = view.findViewById<View>(R.id.tv_name) as? TextView
        val rating = view.findViewById<View>(R.id.rating) as? RatingBar
        val date = view.findViewById<View>(R.id.tv_date) as? TextView
        val content = view.findViewById<View>(R.id.tv_content) as? TextView
        val pictures = view.findViewById<View>(R.id.view1) as? LinearLayout
    }

    /**
     * The two values only have to differ from each other.
     */
    companion object {
        private const val TYPE_COMMENT = 1
        private const val TYPE_FOOTER = 2
    }
}
