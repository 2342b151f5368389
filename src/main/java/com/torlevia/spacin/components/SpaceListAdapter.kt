/*
 * Builds each row of an Android list through Anko view builders from a list of ListItem values
 * held by reference. getView reads the item at the given position and lays out an optional leading
 * icon, a title column, a trailing column with extra text, avatar and arrow, and a divider under
 * every row but the last. Which title form and which icon slot appear depends on isTitleName,
 * memberList and iconType, so one adapter serves plain rows, user-name rows and member strips.
 * Count, item and id all come straight from that list.
 */
package com.torlevia.spacin.components

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.UserNameText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalGravity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SpaceListAdapter : BaseAdapter {

    /**
     * Kept as the reference passed in; the adapter has no way to change it and never calls
     * notifyDataSetChanged itself.
     */
    private val spaceItems: List<ListItem>

    constructor(listItems: List<ListItem>) {
        spaceItems = listItems
    }

    override fun getCount() = spaceItems.size

    override fun getItem(position: Int): Any = spaceItems[position]

    /**
     * The id is just the position, so it follows list order rather than item identity.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * A new row tree is built on every call and convertView is not read; the parent must be
     * non-null because its context drives every Anko builder, and viewGroup!! throws
     * NullPointerException otherwise.
     */
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {

        return with(viewGroup!!.context) {

            // A position outside 0 until count throws IndexOutOfBoundsException before any view is
            // built.
            var listItem = spaceItems[position]

            verticalLayout {

                // Horizontal row: optional icon, then the title column, then the trailing column,
                // which takes the remaining width through matchParent.
                linearLayout {

                    //icon
                    when {
                        // The leading icon is drawn only when iconType is 0. Other values
                        // draw nothing on the left.
                        listItem.iconSrc != null && listItem.iconType != null -> {
                            when(listItem.iconType){
                                0 -> {
                                    imageView {
                                        // A 16dp icon with 16dp top and bottom margins makes this
                                        // slot 48dp tall.
                                        lparams(width = dip(16), height = dip(16)) {
                                            verticalMargin = dip(16f)
                                            leftMargin = dip(16f)
                                            gravity = Gravity.CENTER
                                        }
                                        // iconSrc must hold an Int drawable resource id here; any
                                        // other type makes the cast throw ClassCastException.
                                        imageResource = listItem.iconSrc as Int
                                    }
                                }
                            }
                        }
                    }

                    verticalLayout {
                        //title
                        when{
                            // Only a true isTitleName picks the user-name label; null or false fall
                            // through to the branches below.
                            listItem.isTitleName != null && listItem.isTitleName!! -> {
                                linearLayout {
                                    // The title goes through addUserNameLabel with size 14, colour
                                    // #333333 and role 3 instead of a plain TextView, and no badge
                                    // dot is drawn in this branch.
                                    this.addUserNameLabel(UserNameText(context = viewGroup!!.context, userName = listItem.title, textSize = 14f, textColor = Color.parseColor("#333333"), role = 3))
                                }
                            }
                            // Rows without a member list get the size-16 title, and only they can
                            // show the badge dot.
                            listItem.memberList == null -> {

                                linearLayout {
                                    textView {
                                        text = listItem.title
                                        textSize = 16f
                                        if (listItem.iconType != null && listItem.iconType == 1) {
                                            textColor = "#FF555555".parseColor()
                                            typeface = FontHolder.defaultTypeface
                                        } else if (listItem.iconType != null && listItem.iconType == 0) {
                                            textColor = "#FF555555".parseColor()
                                            typeface = FontHolder.defaultTypeface
                                        } else {
                                            textColor = "#FF555555".parseColor()
                                            typeface = FontHolder.defaultTypeface
                                        }
                                    }

                                    // A badgeContent of exactly -1 draws a red dot right of the
                                    // title; the 6dp square card with a 3dp radius, half its side,
                                    // comes out round.
                                    if (listItem.badgeContent == -1) {
                                        cardView {
                                            radius = dip(3).toFloat()
                                            cardElevation = 0f
                                            setCardBackgroundColor("#F23F37".parseColor())
                                        }.lparams(width = dip(6),height = dip(6)){
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(4)
                                        }
                                    }
                                }
                            }
                            else -> {

                                // With a member list the title becomes a small grey size-11
                                // caption above the avatar strip.
                                textView {
                                    text = listItem.title
                                    textColor = "#FF777777".parseColor()
                                    textSize = 11f
                                }
                            }
                        }

                        // The summary line is added in every title mode whenever summary is
                        // non-null.
                        if(listItem.summary != null){
                            textView {
                                text = listItem.summary
                                textSize = 14f
                                textColor = Color.parseColor("#768196")
                            }
                        }

                        //space user
                        if(listItem.memberList != null){

                            linearLayout {

                                // at most five members are shown
                                for ((index, spaceMemberData) in listItem.memberList!!.withIndex()) {

                                    verticalLayout {

                                        relativeLayout {
                                            circleImageView {
                                                // Glide shows default_avatar until the member's
                                                // avatar loads into the 50dp circle.
                                                Glide.with(this).load(spaceMemberData.avatar).placeholder(R.drawable.default_avatar).into(this)
                                            }.lparams(width = dip(50), height = dip(50))
                                        }.lparams(width = dip(50), height = dip(50)){
                                            // With 4dp on each side every member cell takes 58dp,
                                            // so five members need 290dp of width.
                                            verticalMargin = dip(8f)
                                            leftMargin = dip(4f)
                                            rightMargin = dip(4f)
                                            gravity = Gravity.CENTER
                                        }

                                        verticalLayout {
                                            linearLayout{
                                                // Names are cut to one line with an ending ellipsis
                                                // inside the 50dp-wide column under each avatar.
                                                this.addUserNameLabel(UserNameText(context = context, userName = spaceMemberData.title, textSize = 12f, textColor = "#FF777777".parseColor(), maxLines = 1, ellipsize = TextUtils.TruncateAt.END, role = 3))
                                            }.lparams(wrapContent, wrapContent){
                                                gravity = Gravity.CENTER
                                                width = wrapContent
                                            }
                                        }.lparams(width = dip(50), height = wrapContent){
                                            leftMargin = dip(4)
                                            rightMargin = dip(4)
                                            gravity = Gravity.CENTER
                                        }
                                    }

                                    // The check runs after the cell is added, so indices 0 through
                                    // 4 are drawn; with seven members the loop stops after the
                                    // fifth and two are left out.
                                    if(index >= 4){
                                        break
                                    }
                                }
                            }.lparams(width = wrapContent, height = wrapContent){
                                // The -4dp left margin cancels the 4dp left margin of the first
                                // avatar so the strip lines up with the title above it.
                                leftMargin = dip(-4)
                            }
                        }
                    }.lparams(width = wrapContent, height = wrapContent){
                        // For iconType 0 the 16dp icon already sits after a 16dp left margin, so a
                        // 6dp margin starts the title 38dp from the left edge; type 1, null and
                        // other values have no leading icon and use 16dp on both sides.
                        horizontalMargin = when (listItem.iconType) {
                            1 -> dip(16)
                            0 -> dip(6)
                            else -> dip(16)
                        }
                        verticalGravity = Gravity.CENTER_VERTICAL
                        horizontalGravity = Gravity.START
                        // 13dp above and below the title column sets the row height whenever no
                        // icon, avatar or member strip is taller.
                        verticalMargin = dip(13f)
                    }

                    linearLayout {
                        textView {
                            text = listItem.extra
                            textSize = 13f
                            // extra is clipped to one line of at most 180dp and ends in an
                            // ellipsis when longer, so long values cannot push the avatar and
                            // arrow off the row.
                            maxWidth = dip(180)
                            textColor = listItem.extraColor
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            horizontalGravity = Gravity.END
                            verticalGravity = Gravity.CENTER_VERTICAL
                            horizontalMargin = dip(10)
                        }

                        // A trailing avatar is drawn only for iconType 1. In this case
                        // iconType goes to loadAvatarImage instead of being used as a resource id.
                        if (listItem.iconSrc != null) {
                            // Here iconSrc is handed to loadAvatarImage rather than cast to a
                            // resource id as in the leading slot; iconType 0 draws nothing on this
                            // side.
                            when(listItem.iconType){
                                1 -> {
                                    shadowView {
                                        // A 24dp radius on all four corners is half of the 48dp
                                        // avatar placed inside.
                                        setCornerRadius(dip(24).toFloat(), dip(24).toFloat(), dip(24).toFloat(), dip(24).toFloat())
                                        linearLayout {
                                            circleImageView {
                                                this.loadAvatarImage(listItem.iconSrc)
                                                lparams(width = dip(48), height = dip(48)){
                                                    gravity = Gravity.CENTER
                                                }
                                            }
                                        }
                                    }.lparams(width = wrapContent, height = wrapContent){
                                        // 12dp above and below gives this avatar a 72dp tall slot.
                                        verticalMargin = dip(12f)
                                        horizontalMargin = dip(5)
                                    }

                                }
                            }
                        }

                        // hasArrow adds a 7 by 12dp arrow at the end of the trailing column, after
                        // the extra text and any avatar.
                        if (listItem.hasArrow) {
                            imageView {
                                imageResource = R.drawable.ic_arrow
                            }.lparams(width = dip(7), height = dip(12)) {
                                horizontalGravity = Gravity.END
                            }

                        }
                    }.lparams(width = matchParent, height = wrapContent){
                        verticalGravity = Gravity.CENTER_VERTICAL
                        horizontalMargin = dip(16f)
                    }
                }

                //divider
                if (spaceItems.size > 1 && position < spaceItems.size - 1) {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        width = matchParent
                        // dip(0.5f) truncates to 0 px on a density-1 screen, so maxOf keeps the
                        // line at least 1 px high.
                        height = maxOf(1, dip(0.5f))
                        horizontalMargin = dip(16f)
                    }
                }
            }

        }
    }
}
