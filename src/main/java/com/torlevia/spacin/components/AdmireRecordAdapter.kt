/*
 * Displays admire records in a RecyclerView, one row per record followed by a single footer row.
 * Records enter through updateData into an AdmireRecordList that was given this adapter, and
 * counts, ids and binding all read from that list. onCreateViewHolder builds record rows in code
 * with Anko and wraps them in AdmireRecordViewHolder, whose id lookups must match the ids assigned
 * here. For the footer it builds a FooterViewHolder, keeps it for getFooterViewHolder and picks
 * its starting state from the record count. onBindViewHolder fills each row and shows or hides the
 * title and amount according to the constructor's settings.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.services.AdmireRecordData
import com.torlevia.spacin.util.formatDateMinute
import com.torlevia.spacin.util.formatPercent
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * visibleLimit affects only the amount column, which shows below 3, and displayMode affects only
 * the article title, which shows when it equals DISPLAY_MODE_MINE.
 */
class AdmireRecordAdapter(private val context: Context, private val visibleLimit: Int, private val displayMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids let RecyclerView match rows across data changes, and getItemId supplies them.
        setHasStableIds(true)
    }

    private val dataHolder: AdmireRecordList = AdmireRecordList(this@AdmireRecordAdapter)

    override fun getItemCount(): Int {
        // The extra FooterSlots.one slot is the footer. getItemViewType treats position
        // itemCount - 1 as that footer.
        return dataHolder.getCount() + FooterSlots.one
    }

    /**
     * Record rows use the record's hashCode as their id, while the footer position always gets
     * FooterSlots.one, so the footer keeps a fixed id as records are added.
     */
    override fun getItemId(position: Int): Long =
            (if (position < itemCount - FooterSlots.one) dataHolder.getRecord(position).hashCode() else FooterSlots.one).toLong()

    override fun getItemViewType(position: Int): Int {
        // Type 2 is the footer and type 1 a record row, and only the last position gets type 2;
        // onCreateViewHolder treats any type other than 1 as the footer.
        return if (position == itemCount - 1) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fail this check and are never bound here; their state is set only when
        // they are created.
        if (holder is AdmireRecordViewHolder) {
            val record = dataHolder.getRecord(position)

            holder.avatarView?.apply {
                this.loadAvatarImage(record.avatar)
            }

            holder.usernameView?.apply {
                text = record.userName
            }

            holder.articleTitleView?.apply {
                text = record.articleTitle
            }

            holder.dateView?.apply {
                text = record.createAt.formatDateMinute()
            }

            holder.amountView?.apply {
                // The amount text is the formatPercent result of transAmount followed directly by
                // the red_packet_unit string, with no separator.
                text = String.format("%s%s", formatPercent(record.transAmount),
                        this@AdmireRecordAdapter.context.getString(R.string.red_packet_unit))
            }

            // Both branches set visibility because holders are recycled; without one branch a row
            // could keep the previous record's setting.
            if (displayMode == DISPLAY_MODE_MINE) {
                holder.articleTitleView?.visibility = View.VISIBLE
            } else {
                holder.articleTitleView?.visibility = View.GONE
            }

            // A limit of 2 shows the amount, and a limit of 3 or more hides it.
            if (visibleLimit < 3) {
                holder.amountView?.visibility = View.VISIBLE
            } else {
                holder.amountView?.visibility = View.GONE
            }

            // Listeners are set again on every bind so the closure captures this row's record and
            // not one from an earlier bind of the recycled holder.
            holder.usernameView?.apply {
                onNoDoubleClick {
                    val intent = Intent(this@AdmireRecordAdapter.context, UserProfileActivity::class.java)
                    intent.putExtra("hasMemberControl", false)
                    intent.putExtra("userId", record.userId)
                    this@AdmireRecordAdapter.context.startActivity(intent)
                }
            }

            holder.articleTitleView?.apply {
                onNoDoubleClick {
                    val intent = Intent(this@AdmireRecordAdapter.context, InnerDetailNewActivity::class.java)
                    intent.putExtra("isJumpComment", false)
                    intent.putExtra("isArticle", true)
                    intent.putExtra("innerId", record.innerId)
                    intent.putExtra("spaceId", record.spaceId)
                    // NEW_TASK lets startActivity work when the adapter's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@AdmireRecordAdapter.context.startActivity(intent)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                // The ids set below are the ones AdmireRecordViewHolder looks up; a mismatched id
                // leaves that holder field null, and the bind then quietly skips it.
                return context.linearLayout {
                    verticalLayout {
                        circleImageView {
                            id = R.id.admire_record_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            leftMargin = dip(16)
                            topMargin = dip(16)
                            width = dip(46)
                            height = dip(46)
                        }
                    }.lparams {
                        // In the fixed 70dp column, the 46dp avatar plus its 16dp left margin
                        // leaves 8dp before the text column.
                        width = dip(70)
                        height = matchParent
                    }
                    verticalLayout {
                        linearLayout {
                            verticalLayout {
                                linearLayout {
                                    textView {
                                        id = R.id.admire_record_username
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        ellipsize = TextUtils.TruncateAt.END
                                        singleLine = true
                                    }.lparams {
                                        // Weight 1 lets the username take the leftover width and
                                        // ellipsize, which keeps the fixed label beside it
                                        // visible.
                                        weight = 1f
                                    }
                                    textView {
                                        textColor = "#AAAAAA".parseColor()
                                        textSize = 14f
                                        text = context.getString(R.string.admire_admire_the_article)
                                    }.lparams {
                                        leftMargin = dip(6)
                                    }
                                }.lparams {
                                    topMargin = dip(18)
                                }
                                // article title
                                textView {
                                    id = R.id.admire_record_article_title
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                }.lparams {
                                    topMargin = dip(6)
                                }
                                // admire date
                                textView {
                                    id = R.id.admire_record_date
                                    textColor = "#AAAAAA".parseColor()
                                    textSize = 13f
                                    ellipsize = TextUtils.TruncateAt.END
                                    singleLine = true
                                }.lparams {
                                    topMargin = dip(8)
                                    bottomMargin = dip(18)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                // The text column takes all the width that the wrap-content amount
                                // column on its right does not use.
                                weight = 1f
                                rightMargin = dip(15)
                            }
                            // admire amount
                            linearLayout {
                                textView {
                                    id = R.id.admire_record_amount
                                    textColor = "#EC1453".parseColor()
                                    textSize = 18f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                width = wrapContent
                                height = matchParent
                                rightMargin = dip(16)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            weight = 1f
                        }
                        // divider line
                        view {
                            backgroundColor = "#E0E0E0".parseColor()
                        }.lparams {
                            // 0.5dp can round to 0 pixels on low-density screens, so maxOf keeps
                            // the divider at least 1 pixel tall.
                            height = maxOf(1, dip(0.5f))
                            width = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    // Sets the root row's own layout params so it fills the list width.
                    lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.run {
                    AdmireRecordViewHolder(this)
                }
            }
            else -> {
                // 尾部
                footerViewHolder = FooterComponent().createView(AnkoContext.create(parent.context, parent)).run {
                    FooterViewHolder(this, this@AdmireRecordAdapter.context)
                }
                // The footer state is chosen once, from the count at creation: 10 records give
                // NO_MORE, and 15 or more give LOADING. Later updateData calls do not change it
                // here; callers reach the holder through getFooterViewHolder.
                if (dataHolder.getCount() < 15) {
                    footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                } else {
                    footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                return footerViewHolder!!
            }
        }
    }

    /**
     * Holds the most recently created footer holder and stays null until RecyclerView first
     * creates the footer.
     */
    private var footerViewHolder: FooterViewHolder? = null

    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

    /**
     * Passes the records to dataHolder, which was given this adapter at construction; the count
     * and binding read from it afterwards.
     */
    fun updateData(records: Collection<AdmireRecordData>) {
        dataHolder.addRecords(records)
    }

    companion object AdmireRecordAdapterBuilder {
        /**
         * onBindViewHolder compares displayMode with this value, and any other value hides the
         * article title.
         */
        const val DISPLAY_MODE_MINE = 1
    }
}
