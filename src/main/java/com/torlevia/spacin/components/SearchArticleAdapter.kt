/*
 * Shows search-result articles in a RecyclerView, built with the Anko view DSL, followed by one
 * footer row at the end of the list. Article data lives in a SearchArticleStore that is given this
 * adapter. Callers fill or empty it through addArticles and clearArticles. Rows are counted as the
 * stored articles plus the footer slots, and the last position is always the footer type. Binding
 * turns the <spn> markers in the title and description into colored highlights and wires taps to
 * open the article or to call jumpForwardSpace. The footer holder is kept when it is created so
 * that callers can later change its loading state.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.SearchArticle
import com.torlevia.spacin.util.getHighlightRanges
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitSearchHighlight

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * language picks how much padding goes in front of an original article's title, compactMode hides
 * the "from space" row, and jumpForwardSpace receives the article's spaceId when its space name is
 * tapped.
 */
class SearchArticleAdapter(private val context: Context, private val language: String, private val compactMode: Boolean, private val jumpForwardSpace: (spaceId: Long) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until onCreateViewHolder builds the footer, so callers must handle null before
     * the first layout pass.
     */
    @JvmField var footerViewHolder: FooterViewHolder? = null

    init {
        // With stable ids on, RecyclerView keys rows by getItemId, so the ids below must stay the
        // same for the same content.
        super.setHasStableIds(true)
    }

    private val articles = SearchArticleStore(this)

    /**
     * Even with zero articles the count includes the footer, so the footer row still appears.
     */
    override fun getItemCount(): Int = articles.articleCount() + FooterSlots.one

    override fun getItemId(position: Int): Long {
        return when {
            // Article ids come from the article's hashCode, so two equal articles get the same id.
            // Every other position gets the fixed footer id.
            position < itemCount - FooterSlots.one -> articles.getArticle(position).hashCode().toLong()
            else -> FooterSlots.one.toLong()
        }
    }

    override fun getItemViewType(position: Int): Int = when  {
        // Only the last position is type 2 (the footer). All earlier positions are type 1 article
        // rows.
        position == itemCount - 1 -> 2
        else -> 1
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The R.id values set in this tree name the views that the bind step reaches through
            // the holder's fields.
            1 -> SearchArticleViewHolder(context.verticalLayout {
                id = R.id.search_result_article
                verticalLayout {
                    relativeLayout {
                        cardView {
                            // The "original" badge starts hidden and is shown during binding. It
                            // shares the RelativeLayout with the title and has no placement rules,
                            // so both start at the top-left corner.
                            id = R.id.search_result_article_original_tag
                            radius = dip(3).toFloat()
                            setCardBackgroundColor(parseColor("#4066C2B9"))
                            elevation = 0f
                            visibility = View.GONE
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.admire_original)
                                    textSize = 12f
                                    textColor = parseColor("#42B8AC")
                                    typeface = FontHolder.defaultTypeface
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    margin = dip(6)
                                }
                            }.lparams {
                                height = dip(22)
                                width = wrapContent
                            }
                        }.lparams {
                            height = dip(22)
                            width = wrapContent
                            rightMargin = dip(6)
                            topMargin = dip(2)
                        }
                        // The title overlaps the badge, which is why binding pads an original
                        // article's title with leading spaces.
                        textView {
                            id = R.id.search_result_article_title
                            textSize = 18f
                            textColor = parseColor("#333333")
                            typeface = FontHolder.defaultTypeface
                            setLineSpacing(10f, 1f)
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }
                    }.lparams {
                        height = wrapContent
                        width = matchParent
                        topMargin = dip(18)
                        bottomMargin = dip(8)
                    }
                    linearLayout {
                        cardView {
                            radius = dip(4).toFloat()
                            elevation = 0f
                            imageView {
                                id = R.id.search_result_article_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(72)
                                height = dip(65)
                            }
                        }.lparams {
                            width = dip(72)
                            height = dip(65)
                            rightMargin = dip(12)
                        }
                        verticalLayout {
                            textView {
                                visibility = View.GONE
                                // Hidden by default. Binding shows it with the raw description
                                // when the highlighted snippet does not start at the beginning of
                                // the text.
                                id = R.id.search_result_article_description_extra
                                textColor = parseColor("#333333")
                                textSize = 15f
                                maxLines = 1
                            }.lparams {
                                width = matchParent
                            }
                            textView {
                                id = R.id.search_result_article_description
                                textColor = parseColor("#333333")
                                setLineSpacing(4f, 1f)
                                textSize = 15f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                bottomMargin = dip(8)
                                height = matchParent
                                width = matchParent
                                // A weight of 1 lets the description take the height left over
                                // after the extra line and the counts row.
                                weight = 1f
                            }
                            linearLayout {
                                textView {
                                    id = R.id.search_result_article_counts
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 12f
                                }.lparams {
                                    // The counts text takes the spare width, which pushes the date
                                    // to the right edge.
                                    weight = 1f
                                }
                                textView {
                                    id = R.id.search_result_article_date
                                    textSize = 12f
                                    textColor = parseColor("#AAAAAA")
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            weight = 1f
                        }
                    }.lparams {
                        width = matchParent
                    }
                    linearLayout {
                        // Binding hides this row in compact mode.
                        id = R.id.search_result_article_space_from
                        textView {
                            text = context.getString(R.string.search_come_from)
                            textSize = 13f
                            textColor = parseColor("#AAAAAA")
                        }
                        textView {
                            id = R.id.search_result_article_space_name
                            textSize = 13f
                            textColor = parseColor("#7A8DA8")
                        }.lparams {
                            leftMargin = dip(4)
                        }
                    }.lparams {
                        topMargin = dip(12)
                    }
                }.lparams {
                    width = matchParent
                    bottomMargin = dip(18)
                    leftMargin = dip(24)
                    rightMargin = dip(18)
                }
                view {
                    backgroundColor = parseColor("#24000000")
                }.lparams {
                    // dip(0.5f) truncates to 0 on a density-1.0 screen, so maxOf keeps the divider
                    // at least 1px tall. At density 3.0 it gives 1px directly.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    leftMargin = dip(24)
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                }
            })
            else -> FooterComponent().createView(AnkoContext.create(parent.context, parent)).run {
                footerViewHolder = FooterViewHolder(this, this@SearchArticleAdapter.context)
                // 根据当前条数设置底部状态
                if (articles.articleCount() < 10) {
                    footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                } else {
                    footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                // The field was assigned just above, so this non-null assertion cannot fail here.
                footerViewHolder!!
            }
        }
    }

    /**
     * Footer holders fall through untouched. Their state is managed only through footerViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchArticleViewHolder) {
            val article = articles.getArticle(position)
            val title = when (article.originalFlag) {
                true -> {
                    // Visibility is set in both branches because holders are recycled, and a badge
                    // left from an earlier original article would otherwise stay visible.
                    holder.originalTag?.visibility = View.VISIBLE
                    // 为原创标签留出位置
                    val space = when (language) {
                        "en" -> {
                            "              "
                        }
                        else -> {
                            "          "
                        }
                    }
                    // The padding comes before highlight ranges are computed, so those offsets
                    // include the added spaces.
                    space + article.title
                }
                else -> {
                    holder.originalTag?.visibility = View.GONE
                    article.title
                }
            }
            // The loop treats each entry's key as the start and its value as the length, applied
            // to the title with the tags removed. For "a<spn>bc</spn>", the text "abc" with key 1
            // and value 2 colors "bc". An end past the string length makes setSpan throw.
            val highlight = getHighlightRanges(title)
            val removeTagTitle = title.replace("<spn>", "").replace("</spn>", "")
            val spannable = SpannableString(removeTagTitle)
            for (item in highlight) {
                spannable.setSpan(ForegroundColorSpan(parseColor("#66C2B9")), item.key, item.key + item.value, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            holder.title?.text = spannable

            // 搜索结果的content或者description做处理
            val splitResultObj = splitSearchHighlight(article.content, article.description)
            // When the snippet starts at the beginning, it wraps to two lines and the extra line
            // is hidden.
            if (splitResultObj.isStartPos) {
                // singleLine, maxLines and ellipsize are reset here because the other branch
                // changes them on views that may be reused.
                holder.description?.singleLine = false
                holder.description?.maxLines = 2
                holder.description?.ellipsize = TextUtils.TruncateAt.END
                holder.descriptionExtra?.visibility = View.GONE
            } else {
                holder.description?.singleLine = true
                // Ellipsizing at the start keeps the end of the snippet visible. The full
                // description then appears on the extra line above it.
                holder.description?.ellipsize = TextUtils.TruncateAt.START
                holder.descriptionExtra?.visibility = View.VISIBLE
                holder.descriptionExtra?.text = article.description

            }
            if (splitResultObj.isHightLight) {
                // The spn tags become HTML font tags and the whole snippet is parsed as HTML, so
                // any other markup in it is rendered too.
                val removeSpnStr = splitResultObj.splitStr.replace("<spn>", "<font color='#66C2B9'>").replace("</spn>", "</font>")
                holder.description?.setText(Html.fromHtml(removeSpnStr), TextView.BufferType.NORMAL)
            } else {
                // Without highlights the snippet is shown as plain text and no tags are converted.
                holder.description?.text = splitResultObj.splitStr
            }

            holder.spaceName?.text = article.spaceName
            holder.cover?.loadImageDefault(article.cover)
            // With 5 favours and 2 comments this shows 5, the favour label, three spaces, 2, then
            // the comment label.
            holder.counts?.text = String.format("%s%s   %s%s", article.favourCount, context.getString(R.string.inner_detail_favour), article.commentCount, context.getString(R.string.inner_detail_comment))
            // Every hyphen in the formatted date is replaced with a dot.
            holder.date?.text = article.publishTime.formatDate().replace("-", ".")

            // Listeners are set again on every bind so they capture the article now at this
            // position, not one from a recycled row.
            holder.spaceName?.onNoDoubleClick {
                jumpForwardSpace(article.spaceId)
            }
            holder.articleLayout?.onNoDoubleClick {
                val intent = Intent(context, InnerDetailNewActivity::class.java)
                intent.putExtra("innerId", article.innerId)
                intent.putExtra("isArticle", true)
                intent.putExtra("isFromSearch", true)
                intent.putExtra("spaceId", article.spaceId)
                // NEW_TASK is required when the activity is started from a Context that is not an
                // Activity, which this adapter's context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            // Both states are set explicitly because a recycled row may still carry the other
            // visibility.
            if (compactMode) {
                holder.spaceFrom?.visibility = View.GONE
            } else {
                holder.spaceFrom?.visibility = View.VISIBLE
            }
        }
    }

    fun clearArticles() {
        // Only empties the store. The footer holder and its state are left as they are.
        articles.clearArticles()
    }

    fun addArticles(list: Collection<SearchArticle>) {
        // Passes the list to the store unchanged. Order and duplicates are whatever the store does
        // with them.
        articles.addArticles(list)
    }

    /**
     * Returns the same holder as the public field, null until the footer row has been created.
     */
    fun getFooterViewHolder(): FooterViewHolder? = footerViewHolder

    companion object
}
