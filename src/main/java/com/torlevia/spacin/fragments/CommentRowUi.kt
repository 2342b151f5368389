/*
 * Builds one comment row with Anko inside a RelativeLayout, and invoke simply runs buildCommentRow
 * on the given context. Children are placed by view id. The name sits between the avatar and the
 * date, the rating bar lines up with the avatar's bottom edge, and the content column starts below
 * the avatar. The rating bar is inflated through the fragment's activity, so the fragment must be
 * attached when the row is built. The three containers view1 to view3 are created empty and
 * hidden, and nothing in this file fills or shows them.
 */
package com.torlevia.spacin.fragments

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.GoodsComment
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import per.wsj.library.AndRatingBar

/** Row of a goods comment: avatar, name, rating, date and content. */
class CommentRowUi(
    private val comment: GoodsComment,
    private val fragment: GoodsDetailFragment
) : (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>) {
        ui.buildCommentRow()
    }

    private fun AnkoContext<Fragment>.buildCommentRow() = relativeLayout {
        topPadding = dip(14)
        circleImageView {
            id = R.id.icon
            imageResource = R.drawable.default_cover
            // default_cover shows until this runs, and the avatar is loaded only when both user
            // and avatar are non-null, with ic_default_avatar as the placeholder.
            comment.user?.avatar?.let {
                this.loadImageWithPlaceholder(it, R.drawable.ic_default_avatar)
            }
        }.lparams(dip(28), dip(28)) {
            rightMargin = dip(8)
        }
        textView {
            id = R.id.tv_name
            textSize = 12f
            textColor = "#777777".parseColor()
            // A null user leaves the name empty. A blank alias, such as " ", falls back to
            // userName.
            comment.user?.let { user ->
                text = if (user.alias.isBlank()) user.userName else user.alias
            }
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
            rightPadding = dip(5)
        }.lparams {
            rightOf(R.id.icon)
            // tv_date is declared further down, but RelativeLayout resolves these rules by id when
            // it lays out, so the order of children does not matter.
            leftOf(R.id.tv_date)
        }
        frameLayout {
            val ratingBar =
                View.inflate(fragment.requireActivity(), R.layout.view_andratingbar, null) as AndRatingBar
            // productStar becomes the displayed rating through toFloat, so 4 is shown as 4.0
            // stars.
            ratingBar.rating = comment.productStar.toFloat()
            addView(ratingBar)
        }.lparams(dip(62), dip(10)) {
            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon)
            rightOf(R.id.icon)
        }
        textView {
            id = R.id.tv_date
            textSize = 12f
            textColor = "#777777".parseColor()
            // createAt is shown exactly as stored, with no date formatting.
            text = comment.createAt
        }.lparams {
            alignParentRight()
        }
        verticalLayout {
            textView {
                id = R.id.tv_content
                textSize = 14f
                textColor = "#333333".parseColor()
                text = comment.content
                // Content that is empty or only whitespace hides this view, so "  " takes up no
                // space.
                isVisible = (text.trim().isNotBlank())
            }.lparams {
                topMargin = dip(10)
            }
            linearLayout {
                id = R.id.view1
                isVisible = false
            }.lparams {
                topMargin = dip(10)
            }
            linearLayout {
                id = R.id.view2
                isVisible = false
            }.lparams {
                topMargin = dip(6)
            }
            linearLayout {
                id = R.id.view3
                isVisible = false
            }.lparams {
                topMargin = dip(6)
            }
        }.lparams {
            // The column is placed under the 28 dp avatar, so long content never overlaps the
            // name, rating or date.
            below(R.id.icon)
        }
    }
}
