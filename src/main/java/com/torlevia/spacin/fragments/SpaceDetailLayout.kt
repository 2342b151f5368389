/*
 * Builds the whole space profile screen in code as one RelativeLayout, whose children draw in the
 * order they are added: the share card first, then the scroll view, the join bar, the header, the
 * certification sheet and the red packet layer on top. Most views only get an id, default images
 * and sizes here, and many start hidden; text, visibility and clicks are left to whoever finds
 * them by id. The order icon has no id, so the returned reference is the only way to reach it.
 * buildAvatarRow stands apart and turns member data into one horizontal row of avatars.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The space profile page that SpaceDetailFragment fills by view id: a cover with title, tags,
 * certification and introduction; address and coupon rows; member and admin rows; the space's
 * inners (inner_frame); a bottom join bar; a header over the cover (back, title, share, orders,
 * settings); the certification sheet; the off-screen share card; the red packet layer. The
 * settings entry shows for everyone, as its screen serves members and visitors too. Returns the
 * header's order icon.
 */
fun AnkoContext<Fragment>.spaceDetailLayout(role: Int): ImageView {
    // lateinit because it is assigned inside the header block's lambda; that block always runs
    // before the return, so it is set when read.
    lateinit var orderIcon: ImageView
    // Later children draw over earlier ones, so the share card sits under the page and the header,
    // sheet and red packet layer sit above it.
    relativeLayout {
        // Same gray as the scroll view, so the gaps between white blocks read as dividers.
        backgroundColor = "#F6F6F6".parseColor()

        // The share card is drawn behind the page; the share sheet captures it as an image.
        relativeLayout {
            id = R.id.space_profile_share_layout
            // A fixed 300dp width gives the captured card the same size on any screen; height
            // follows its content.
            cardView {
                id = R.id.space_profile_share_card
                radius = dip(8).toFloat()
                // No elevation, so no shadow is drawn around the card.
                cardElevation = 0f
                verticalLayout {
                    imageView {
                        id = R.id.space_profile_share_cover
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(matchParent, dip(160))
                    textView {
                        id = R.id.space_profile_share_title
                        typeface = FontHolder.boldTypeface
                        textSize = 18f
                        textColor = "#333333".parseColor()
                    }.lparams { margin = dip(12) }
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        circleImageView {
                            id = R.id.space_profile_share_avatar
                            // Shows the default avatar until another image is set.
                            imageResource = R.drawable.default_avatar
                        }.lparams(dip(24), dip(24))
                        textView {
                            id = R.id.space_profile_share_creator
                            textSize = 13f
                            textColor = "#777777".parseColor()
                        }.lparams { leftMargin = dip(8) }
                    }.lparams { horizontalMargin = dip(12) }
                    textView {
                        id = R.id.space_profile_share_invitee
                        textSize = 13f
                        textColor = "#777777".parseColor()
                    }.lparams { margin = dip(12) }
                }
            }.lparams(dip(300), wrapContent)
        }.lparams(wrapContent, wrapContent)

        // Fills the whole screen; the 56dp header and 64dp join bar, added later, lie over its top
        // and bottom.
        nestedScrollView {
            id = R.id.space_profile_scroll_view
            backgroundColor = "#F6F6F6".parseColor()
            verticalLayout {
                imageView {
                    id = R.id.space_profile_cover
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageResource = R.drawable.space_default_cover
                }.lparams(matchParent, dip(220))

                verticalLayout {
                    backgroundColor = Color.WHITE
                    linearLayout {
                        id = R.id.space_profile_title_layout
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            id = R.id.space_profile_title
                            typeface = FontHolder.boldTypeface
                            textSize = 20f
                            textColor = "#333333".parseColor()
                            // Long titles wrap to two lines, then end in an ellipsis.
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(0, wrapContent) { weight = 1f }
                        imageView {
                            id = R.id.space_profile_edit_tag
                            imageResource = R.drawable.ic_arrow
                            // The edit arrow starts hidden.
                            visibility = View.GONE
                        }.lparams(dip(7), dip(12)) { leftMargin = dip(8) }
                    }.lparams(matchParent, wrapContent) { horizontalMargin = dip(16); topMargin = dip(16) }

                    // Both tags start hidden and share the same gray card look.
                    linearLayout {
                        cardView {
                            id = R.id.space_profile_private_tag
                            visibility = View.GONE
                            radius = dip(4).toFloat()
                            cardElevation = 0f
                            setCardBackgroundColor("#F0F0F0".parseColor())
                            textView(context.getString(R.string.space_apply_space)) {
                                textSize = 11f
                                textColor = "#777777".parseColor()
                            }.lparams { horizontalMargin = dip(6); verticalMargin = dip(2) }
                        }.lparams { rightMargin = dip(6) }
                        cardView {
                            id = R.id.space_profile_mini_tag
                            visibility = View.GONE
                            radius = dip(4).toFloat()
                            cardElevation = 0f
                            setCardBackgroundColor("#F0F0F0".parseColor())
                            textView(context.getString(R.string.applet)) {
                                textSize = 11f
                                textColor = "#777777".parseColor()
                            }.lparams { horizontalMargin = dip(6); verticalMargin = dip(2) }
                        }
                    }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }

                    linearLayout {
                        id = R.id.space_profile_cert_info
                        // The certification row starts hidden.
                        visibility = View.GONE
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            id = R.id.space_profile_cert_type_tag
                        }.lparams(dip(16), dip(16))
                        textView {
                            id = R.id.space_profile_cert_type
                            textSize = 13f
                            textColor = "#66C2B9".parseColor()
                        }.lparams { leftMargin = dip(4) }
                    }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }

                    // The introduction shows to everyone; the button over it is the owner's and
                    // admins' edit target, hidden from others.
                    frameLayout {
                        textView {
                            id = R.id.space_profile_introduction_text
                            textSize = 14f
                            textColor = "#777777".parseColor()
                        }.lparams(matchParent, wrapContent)
                        linearLayout {
                            // Empty, and sized to the whole frame, so it lies over the
                            // introduction text and receives touches there.
                            id = R.id.space_profile_introduction_button
                        }.lparams(matchParent, matchParent)
                    }.lparams(matchParent, wrapContent) { margin = dip(16) }
                }.lparams(matchParent, wrapContent)

                linearLayout {
                    id = R.id.view_location
                    // Hidden at first; when shown, its 1dp top margin lets the gray page
                    // background show as a line between white rows.
                    visibility = View.GONE
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    // The pin icon is 16dp square, indented 16dp from the left.
                    imageView(R.drawable.ic_space_location).lparams(dip(16), dip(16)) { leftMargin = dip(16) }
                    textView {
                        id = R.id.tv_location
                        textSize = 14f
                        textColor = "#555555".parseColor()
                    }.lparams(matchParent, wrapContent) { margin = dip(12) }
                }.lparams(matchParent, wrapContent) { topMargin = dip(1) }

                linearLayout {
                    id = R.id.view_coupon
                    // The coupon row starts hidden and is a fixed 48dp tall.
                    visibility = View.GONE
                    backgroundColor = Color.WHITE
                    gravity = Gravity.CENTER_VERTICAL
                    textView(context.getString(R.string.space_profile_coupon)) {
                        textSize = 15f
                        textColor = "#555555".parseColor()
                    }.lparams(0, wrapContent) { weight = 1f; leftMargin = dip(16) }
                    textView {
                        id = R.id.coupon_text_count
                        textSize = 13f
                        textColor = "#AAAAAA".parseColor()
                    }.lparams { rightMargin = dip(16) }
                }.lparams(matchParent, dip(48)) { topMargin = dip(1) }

                verticalLayout {
                    id = R.id.space_profile_members_layout
                    // The members block starts hidden; its 8dp top margin separates it from the
                    // rows above.
                    visibility = View.GONE
                    backgroundColor = Color.WHITE
                    linearLayout {
                        id = R.id.space_profile_members_button
                        gravity = Gravity.CENTER_VERTICAL
                        textView(context.getString(R.string.space_member_title)) {
                            textSize = 15f
                            textColor = "#333333".parseColor()
                        }.lparams(0, wrapContent) { weight = 1f }
                        textView {
                            id = R.id.space_profile_members_count
                            textSize = 13f
                            textColor = "#AAAAAA".parseColor()
                        }
                        imageView {
                            id = R.id.space_profile_members_arrow
                            imageResource = R.drawable.ic_arrow
                            // The arrow next to the member count starts hidden.
                            visibility = View.GONE
                        }.lparams(dip(7), dip(12)) { leftMargin = dip(8) }
                    }.lparams(matchParent, dip(48)) { horizontalMargin = dip(16) }
                    linearLayout {
                        // Empty container with nothing added here.
                        id = R.id.space_profile_members
                    }.lparams(matchParent, wrapContent) { horizontalMargin = dip(16); bottomMargin = dip(12) }
                    textView(context.getString(R.string.space_profile_member_empty_tip)) {
                        id = R.id.space_profile_members_empty_tip
                        // The empty-members tip starts hidden.
                        visibility = View.GONE
                        textSize = 13f
                        textColor = "#AAAAAA".parseColor()
                    }.lparams { horizontalMargin = dip(16); bottomMargin = dip(12) }
                }.lparams(matchParent, wrapContent) { topMargin = dip(8) }

                verticalLayout {
                    // Unlike the members block, the admin block starts visible.
                    id = R.id.space_profile_admin_members_layout
                    backgroundColor = Color.WHITE
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView(context.getString(R.string.space_member_admin)) {
                            textSize = 15f
                            textColor = "#333333".parseColor()
                        }.lparams(0, wrapContent) { weight = 1f }
                        textView {
                            id = R.id.space_profile_admin_members_count
                            textSize = 13f
                            textColor = "#AAAAAA".parseColor()
                        }
                    }.lparams(matchParent, dip(48)) { horizontalMargin = dip(16) }
                    linearLayout {
                        // Empty container with nothing added here.
                        id = R.id.space_profile_admin_members
                    }.lparams(matchParent, wrapContent) { horizontalMargin = dip(16); bottomMargin = dip(12) }
                }.lparams(matchParent, wrapContent) { topMargin = dip(1) }

                verticalLayout {
                    id = R.id.space_profile_inner_list_layout
                    frameLayout {
                        // Empty container that takes whatever is put in it with wrap-content
                        // height.
                        id = R.id.inner_frame
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) { topMargin = dip(8); bottomMargin = dip(64) }
            }.lparams(matchParent, wrapContent)
        }.lparams(matchParent, matchParent)

        // Bottom join bar: free join, or the charged join with its price and service time.
        linearLayout {
            id = R.id.space_profile_join_space
            // The bar starts hidden.
            visibility = View.GONE
            backgroundColor = Color.WHITE
            gravity = Gravity.CENTER_VERTICAL
            cardView {
                id = R.id.space_profile_join_space_free
                radius = dip(20).toFloat()
                cardElevation = 0f
                setCardBackgroundColor("#66C2B9".parseColor())
                textView(context.getString(R.string.join_space_tips)) {
                    gravity = Gravity.CENTER
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams(matchParent, matchParent)
            }.lparams(0, dip(40)) { weight = 1f; horizontalMargin = dip(16) }
            linearLayout {
                id = R.id.space_profile_join_space_charge
                // The charged join starts hidden.
                visibility = View.GONE
                gravity = Gravity.CENTER_VERTICAL
                verticalLayout {
                    textView {
                        id = R.id.space_profile_join_space_charge_text
                        textSize = 16f
                        // Price text in red, with the smaller gray service time below it.
                        textColor = "#FF6666".parseColor()
                    }
                    textView {
                        id = R.id.space_profile_join_space_time_text
                        textSize = 12f
                        textColor = "#AAAAAA".parseColor()
                    }
                }.lparams(0, wrapContent) { weight = 1f; leftMargin = dip(16) }
                cardView {
                    id = R.id.space_profile_join_space_charge_join
                    radius = dip(20).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor("#66C2B9".parseColor())
                    textView(context.getString(R.string.join_space_tips)) {
                        gravity = Gravity.CENTER
                        textSize = 16f
                        textColor = Color.WHITE
                    }.lparams(matchParent, matchParent)
                }.lparams(dip(120), dip(40)) { rightMargin = dip(16) }
            }.lparams(0, wrapContent) { weight = 1f }
        }.lparams(matchParent, dip(64)) { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }

        // Header over the cover; SpaceDetailFragment.onScrolled turns it white when scrolled.
        relativeLayout {
            id = R.id.space_profile_header
            // Transparent, so the cover shows through under the gradient and icons.
            backgroundColor = Color.TRANSPARENT
            view {
                id = R.id.space_profile_header_gradient
                backgroundResource = R.drawable.video_header_gradient
            }.lparams(matchParent, matchParent)
            view {
                // The white block and its bottom line start hidden; when shown, the block covers
                // the gradient behind it.
                id = R.id.space_profile_header_block
                visibility = View.GONE
                backgroundColor = Color.WHITE
            }.lparams(matchParent, matchParent)
            view {
                id = R.id.space_profile_header_line
                visibility = View.GONE
                backgroundColor = "#E6E6E6".parseColor()
            }.lparams(matchParent, 1) { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }
            frameLayout {
                id = R.id.space_profile_quit
                imageView {
                    id = R.id.space_profile_quit_icon
                    imageResource = R.drawable.ic_back_arrow_white
                }.lparams(dip(24), dip(24)) { gravity = Gravity.CENTER }
            }.lparams(dip(48), matchParent) { addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            textView {
                id = R.id.space_profile_header_title
                textSize = 17f
                textColor = Color.WHITE
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(dip(180), wrapContent) { addRule(RelativeLayout.CENTER_IN_PARENT) }
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                frameLayout {
                    id = R.id.space_profile_share
                    imageView {
                        id = R.id.space_profile_share_icon
                        imageResource = R.drawable.ic_share_white
                    }.lparams(dip(22), dip(22)) { gravity = Gravity.CENTER }
                }.lparams(dip(40), matchParent)
                // Tinted white like the other header icons and hidden at first.
                orderIcon = imageView {
                    imageResource = R.drawable.ic_order_package
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setColorFilter(Color.WHITE)
                    visibility = View.GONE
                }.lparams(dip(40), matchParent)
                frameLayout {
                    id = R.id.space_profile_setting
                    imageView {
                        id = R.id.space_profile_setting_icon
                        imageResource = R.drawable.ic_setting_white
                    }.lparams(dip(22), dip(22)) { gravity = Gravity.CENTER }
                }.lparams(dip(40), matchParent)
            }.lparams(wrapContent, matchParent) { addRule(RelativeLayout.ALIGN_PARENT_RIGHT); rightMargin = dip(8) }
        }.lparams(matchParent, dip(56))

        // Certification sheet, opened from the certification row.
        relativeLayout {
            id = R.id.space_profile_cert_layout
            // The sheet starts hidden and, when shown, covers the whole screen.
            visibility = View.GONE
            // Half-transparent black, so the page shows dimmed behind the white panel.
            backgroundColor = "#80000000".parseColor()
            verticalLayout {
                backgroundColor = Color.WHITE
                relativeLayout {
                    imageView {
                        id = R.id.space_profile_cert_photo
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(dip(64), dip(64))
                    imageView {
                        id = R.id.space_profile_cert_close
                        imageResource = R.drawable.ic_close
                    }.lparams(dip(24), dip(24)) { addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
                }.lparams(matchParent, wrapContent) { margin = dip(16) }
                textView {
                    id = R.id.space_profile_cert_content
                    textSize = 15f
                    textColor = "#333333".parseColor()
                }.lparams { horizontalMargin = dip(16) }
                textView {
                    id = R.id.space_profile_cert_description
                    textSize = 13f
                    textColor = "#777777".parseColor()
                }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    textView {
                        id = R.id.space_profile_cert_date
                        textSize = 12f
                        textColor = "#AAAAAA".parseColor()
                    }
                    cardView {
                        id = R.id.space_profile_cert_expired_tag
                        // The expired tag starts hidden.
                        visibility = View.GONE
                        radius = dip(4).toFloat()
                        cardElevation = 0f
                        setCardBackgroundColor("#F0F0F0".parseColor())
                        textView(context.getString(R.string.space_apply_expired)) {
                            textSize = 11f
                            textColor = "#777777".parseColor()
                        }.lparams { horizontalMargin = dip(6); verticalMargin = dip(2) }
                    }.lparams { leftMargin = dip(8) }
                }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }
                textView(context.getString(R.string.space_profile_cert_rule)) {
                    id = R.id.space_profile_cert_view_more
                    textSize = 13f
                    textColor = "#66C2B9".parseColor()
                }.lparams { margin = dip(16) }
            }.lparams(matchParent, wrapContent) { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) }
        }.lparams(matchParent, matchParent)

        relativeLayout {
            // Empty full-screen layer; added last, it draws over everything else.
            id = R.id.inner_red_packet_layout
        }.lparams(matchParent, matchParent)
    }
    // Set by the header block above.
    return orderIcon
}

/**
 * One row of member avatars (at most eight), each opening nothing when clicks are inhibited.
 */
fun buildAvatarRow(context: Context, members: List<SpaceMemberData>, inhibitAddClick: Boolean): View {
    val row = LinearLayout(context)
    row.orientation = LinearLayout.HORIZONTAL
    // At most eight avatars: 12 members give 8 avatars, 3 give 3, and an empty list gives an empty
    // row.
    for (member in members.take(8)) {
        val avatar = CircleImageView(context)
        // A member without an avatar gets the default avatar drawable.
        avatar.loadAvatarImage(member.avatar ?: R.drawable.default_avatar)
        // Only clickability is set here; no click listener is attached.
        avatar.isClickable = !inhibitAddClick
        // Each avatar is 36dp with an 8dp right gap, so a full row of eight takes 352dp.
        row.addView(avatar, LinearLayout.LayoutParams(context.dip(36), context.dip(36)).apply { rightMargin = context.dip(8) })
    }
    return row
}
