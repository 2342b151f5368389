/*
 * Feeds a RecyclerView with search results for space members: one row per member, built in code
 * with Anko, followed by a single footer row at the end. Members live in a SpaceMemberList that is
 * given this adapter, and clear and addMembers only forward to it. onCreateViewHolder picks the
 * member row or the footer by the type that getItemViewType returns. onBindViewHolder fills a row
 * with the avatar, the name and alias with keyword matches highlighted, a role tag and a click
 * that opens the member's profile. The footer's state depends only on whether the member count is
 * below 500.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitKeywordChars

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * keyword is the search text; at each bind it is split by splitKeywordChars, and every piece it
 * returns is highlighted in the name and the alias.
 */
class SearchUserAdapter(private val context: Context, private val keyword: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the member data; each position before the footer is used directly as a member index.
     */
    private val members = SpaceMemberList(this)

    private var footerViewHolder: FooterViewHolder? = null

    init {
        // With stable ids, RecyclerView matches rows across data changes by getItemId rather than
        // by position, so a member must keep the same id.
        this.setHasStableIds(true)
    }

    companion object {
    }

    override fun getItemCount(): Int {
        // Member count plus FooterSlots.one, so even an empty result list still contains the
        // footer item.
        return members.getMemberCount() + FooterSlots.one
    }

    override fun getItemId(i: Int): Long {
        // A member row's id is the member's hashCode widened to Long, so row identity follows how
        // SpaceMemberData defines hashCode; the footer position gets FooterSlots.one as its id.
        return if (i < itemCount - FooterSlots.one) members.getMember(i).hashCode().toLong() else FooterSlots.one.toLong()
    }

    override fun getItemViewType(i: Int): Int {
        // Only the last position is type 2 (the footer); every earlier position is type 1 (a
        // member row).
        return if (i == itemCount - 1) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than 1 falls through to the footer branch below.
        if (viewType == 1) {
            return context.linearLayout {

                layoutParams = LinearLayout.LayoutParams(matchParent, dip(76))


                // SearchUserViewHolder finds its views by the ids set here; if an id changes, the
                // holder's matching field becomes null through its safe cast.
                id = R.id.search_result_user
                relativeLayout {

                    circleImageView {
                        id = R.id.search_result_user_avatar
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        width = dip(44)
                        height = dip(44)
                        centerInParent()
                    }

                }.lparams {
                    // A 68dp column that holds the 44dp avatar centred within it.
                    width = dip(68)
                    height = matchParent
                }

                relativeLayout {

                    verticalLayout {

                        linearLayout {


                            textView {
                                id = R.id.search_result_user_name
                                textColor = "#333333".parseColor()
                                textSize = 16f
                            }


                            // Role tag to the right of the name; onBindViewHolder sets its text
                            // from the member's role.
                            textView {
                                id = R.id.search_result_user_tag
                                textSize = 12f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams {
                                leftMargin = dip(12)
                                gravity = Gravity.CENTER
                            }


                        }


                        textView {
                            id = R.id.search_result_user_alias
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams {
                            topMargin = dip(3)
                            height = matchParent
                        }

                    }.lparams {
                        width = matchParent
                        // The name and alias block is centred vertically in the row, so it
                        // recentres when the alias line is hidden.
                        centerVertically()


                    }


                    view {

                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams {

                        width = matchParent
                        // dip(0.5f) can round to 0 pixels on low-density screens, and maxOf keeps
                        // the divider at least 1 pixel high.
                        height = maxOf(1, dip(0.5f))
                        // The divider spans only the text area, so it starts after the avatar
                        // column.
                        alignParentBottom()
                    }


                }.lparams {
                    width = matchParent
                    height = matchParent

                }


            }.run { SearchUserViewHolder(this) }
        }
        // The footer state is chosen here from the member count when the holder is created, and
        // again in onBindViewHolder. Below 500 members it gets state 5, otherwise state 1.
        // footerViewHolder keeps only the most recently created footer.
        return FooterComponent().run {

            footerViewHolder = FooterViewHolder(this.createView(AnkoContext.create(parent.context, parent)), context)
            if (this@SearchUserAdapter.members.getMemberCount() < 500)
                footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            else
                footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            footerViewHolder!!
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is FooterViewHolder) {
            // Evaluated again on every bind because the member count can change after the footer
            // holder was created.
            holder.showFooterState(if (members.getMemberCount() < 500) FooterViewHolder.NO_MORE else FooterViewHolder.LOADING)
        }

        if (holder is SearchUserViewHolder) {
            // i is used directly as a member index because the footer is always the last position.
            val member = members.getMember(i)
            // The listener captures this bind's member, so a recycled row opens the profile of the
            // member it now shows.
            holder.container?.onNoDoubleClick {
                context.startActivity(Intent(context, UserProfileActivity::class.java).apply {

                    putExtra("hasMemberControl", true)
                    putExtra("userId", member.userId)
                    putExtra("spaceId", member.spaceId)
                })
            }


            holder.avatarView?.loadAvatarImage(member.avatar)


            // Wrap each keyword match in markers, then turn the markers into highlight tags
            var name = member.originName ?: ""
            // Example: the name "Anna" with a piece "n" becomes "A←n→←n→a", and after the
            // replacements below each n is wrapped in a font tag with colour #66C2B9.
            for (k in splitKeywordChars(keyword)) {
                name = name.replace(k, "←" + k + "→")

            }
            // Encoding runs after the markers are inserted, so characters such as < or & in the
            // name are escaped as text, while the arrow markers pass through and become font tags.
            name = TextUtils.htmlEncode(name).replace("←", "<font color='#66C2B9'>")
                .replace("→", "</font>")
            holder.nameView?.setText(Html.fromHtml(name), TextView.BufferType.SPANNABLE)
            // GONE rather than INVISIBLE lets the text block shrink and recentre; VISIBLE is set
            // back explicitly because holders are reused.
            if (member.alias.isNullOrEmpty()) {
                holder.aliasView?.visibility = View.GONE
            } else {
                holder.aliasView?.visibility = View.VISIBLE
                var alias = member.alias ?: ""
                for (k in splitKeywordChars(keyword)) {
                    alias = alias.replace(k, "←" + k + "→")


                }
                // The search_alias prefix is added outside htmlEncode, so Html.fromHtml parses it
                // as HTML.
                alias = context.getString(R.string.search_alias) + TextUtils.htmlEncode(alias).replace("←", "<font color='#66C2B9'>")
                    .replace("→", "</font>")
                holder.aliasView?.setText(Html.fromHtml(alias), TextView.BufferType.SPANNABLE)
            }

            // Roles other than 1, 2 and 3 leave tagView with whatever text an earlier bind set on
            // this reused holder.
            when (member.role) {
                1 -> holder.tagView?.text = context.getString(R.string.space_member_creator)
                2 -> holder.tagView?.text = context.getString(R.string.space_member_admin)
                3 -> holder.tagView?.text = ""


            }
        }
    }

    fun clear() {
        // The footer item stays after this, because getItemCount always adds FooterSlots.one.
        members.clearMembers()

    }

    fun addMembers(nm: Collection<SpaceMemberData>?) {
        // Appends results through SpaceMemberList, the object that was given this adapter at
        // construction.
        members.addMembers(nm)
    }
}
