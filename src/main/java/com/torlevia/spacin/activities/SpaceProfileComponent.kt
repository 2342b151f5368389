/*
 * Builds the settings screen for one space as an Anko view tree: a scrolling column of white card
 * sections on a light grey page, with a toolbar laid over the top. Which sections appear is
 * decided once, inside createView, from the member data passed in. The admire section also depends
 * on the space record read from the local database by spaceId. A null member hides every
 * member-only part, and role 3 also hides the management cards. Most rows only get ids and default
 * states here; the coupon row is the only one given a click action, which opens
 * SpaceCouponActivity with the space id.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.noChangeSwitch
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.ctx
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.switch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.onNoDoubleClick

/**
 * memberData is nullable and is read only inside createView, so visibility is fixed when the tree
 * is built. spaceId is public, feeds the database lookup for the admire card, and is the value the
 * coupon row forwards.
 */
class SpaceProfileComponent(private val memberData: SpaceMemberData?, val spaceId: Long) : AnkoComponent<AppCompatActivity> {
    /**
     * Each call builds a fresh tree and repeats the database lookup, so nothing set on an earlier
     * tree is carried over. The result is the root RelativeLayout.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        // with(ui) makes the AnkoContext the receiver, so the top-level relativeLayout builder
        // adds its result to that context as the root view.
        return with(ui) {
            // A RelativeLayout is used so the toolbar added last can overlap the scroll area; a
            // child added later is drawn above earlier children.
            relativeLayout {
                scrollView {
                    verticalLayout {
                        // Page background colour; the grey gaps between white cards are this
                        // colour showing through each card's 16dp topMargin.
                        backgroundColor = "#F6F6F6".parseColor()
                        // Inner column that holds every card; the outer verticalLayout only
                        // supplies the grey background behind it.
                        verticalLayout {
                            // 我的别称
                            verticalLayout {
                                // Alias and push rows apply only to a member, so a null memberData
                                // sets the whole card to GONE, and its 16dp top gap disappears
                                // with it.
                                visibility = if (memberData == null) View.GONE else View.VISIBLE
                                backgroundColor = "#FFFFFF".parseColor()

                                // Full-width top hairline of the card. maxOf(1, dip(0.5f)) keeps
                                // it from vanishing: at density 1.0 half a dp converts to 0 pixels
                                // and the max raises it to 1, while at density 3.0 the conversion
                                // gives 1 anyway.
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                linearLayout {
                                    // The alias row has an id but no listener in this component,
                                    // so tap handling can only be attached through this id after
                                    // the view is built.
                                    id = R.id.space_setting_alias
                                    // The label is matchParent wide with weight 1, so inside the
                                    // horizontal row it takes whatever width the value text and
                                    // the arrow leave free.
                                    textView(ui.owner.getString(R.string.inner_detail_my_alias)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        leftMargin = dip(18)
                                        weight = 1.0f
                                        gravity = Gravity.CENTER
                                    }
                                    textView {
                                        // The alias value has its own id, so the shown text can be
                                        // replaced later without rebuilding the row.
                                        id = R.id.space_setting_alias_text
                                        // A 195dp cap with an end ellipsis keeps a long alias from
                                        // pushing the arrow off the row.
                                        maxWidth = dip(195)
                                        ellipsize = TextUtils.TruncateAt.END
                                        // Null and empty aliases both fall back to the not_write
                                        // string: alias "" shows the placeholder, and alias "abc"
                                        // shows abc. The smart cast on memberData.alias compiles
                                        // because memberData is a private val.
                                        text = if (memberData?.alias == null || memberData.alias == "") ui.owner.getString(R.string.not_write) else memberData.alias
                                        textColor = "#CCCCCC".parseColor()
                                        textSize = 13f

                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        horizontalMargin = dip(8)
                                    }

                                    // A 7x12dp trailing arrow marks a row as navigable; the same
                                    // size and 15dp right margin are repeated on every such row
                                    // below.
                                    imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                    }
                                }.lparams(matchParent, dip(48))

                                // Inset divider between rows of one card, starting 16dp from the
                                // left; the top and bottom edges of a card use full-width dividers
                                // instead.
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                                linearLayout {
                                    // The push-settings row has only a label and an arrow, with no
                                    // value text; like the alias row, it is reachable only through
                                    // its id.
                                    id = R.id.space_setting_push_setting
                                    textView(ui.owner.getString(R.string.space_profile_push_setting)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }

                                    imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                    }
                                }.lparams(matchParent, dip(48))

                                // Full-width bottom hairline that closes the card before the next
                                // 16dp gap.
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))
                            }.lparams(matchParent, wrapContent) {
                                // The 16dp gap above the card lets the grey page colour act as the
                                // separator between cards.
                                topMargin = dip(16)
                            }

                            // 以下区域是管理员及以上管理权限
                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()
                                // Management card. It is visible only for a non-null member whose
                                // role is not 3: a null member or role 3 gives GONE, and any other
                                // role value shows it.
                                visibility = if (memberData != null && memberData.role != 3) View.VISIBLE else View.GONE


                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                linearLayout {

                                    textView(ui.owner.getString(R.string.space_profile_ban_create_inner)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }

                                    switch {
                                        // The id is on the switch, not on the row. The switch
                                        // starts unchecked and has no change listener here, so
                                        // loading and watching the real setting goes through this
                                        // id.
                                        id = R.id.space_setting_ban_create_inner_switch
                                        switchMinWidth = dip(53)
                                        isChecked = false
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                                linearLayout {
                                    textView(ui.owner.getString(R.string.inner_detail_set_only_mini_title)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }

                                    // This row uses noChangeSwitch instead of switch; it also
                                    // starts unchecked and is reached through its own id.
                                    noChangeSwitch {
                                        id = R.id.new_space_mini_switch
                                        switchMinWidth = dip(53)
                                        isChecked = false
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }
                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                                verticalLayout {
                                    // The apply switch and its caption strip are grouped under one
                                    // id, so both can be shown or hidden as a unit.
                                    id = R.id.space_setting_about_free

                                    linearLayout {
                                        textView(ui.owner.getString(R.string.inner_detail_set_apply)) {
                                            textSize = 16f
                                            textColor = "#FF555555".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                            leftMargin = dip(18)
                                        }

                                        switch {
                                            // Starts unchecked, with no listener set here; like
                                            // the other switches, its real state has to be applied
                                            // through this id.
                                            id = R.id.space_setting_apply_switch
                                            switchMinWidth = dip(53)
                                            isChecked = false
                                        }.lparams(wrapContent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(10)
                                        }
                                    }.lparams(matchParent, dip(48))

                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                    linearLayout {
                                        // The caption strip uses the page grey, not white, so the
                                        // tip reads as a note under the row rather than as one
                                        // more row.
                                        backgroundColor = "#F6F6F6".parseColor()
                                        textView(ui.owner.getString(R.string.inner_detail_set_apply_tips)) {
                                            textSize = 12f
                                            textColor = "#CCCCCC".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(18)
                                            verticalMargin = dip(6)
                                        }
                                    }.lparams(matchParent, wrapContent)
                                }

                                verticalLayout {
                                    // Paid-space block: the coupon, price and service-time rows
                                    // plus a caption, grouped under one id. It starts visible, so
                                    // at build time only the enclosing card's role check decides
                                    // whether it shows.
                                    id = R.id.space_setting_about_charge
                                    backgroundColor = "#FFFFFF".parseColor()
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                        leftMargin = dip(16)
                                    }

                                    linearLayout {
                                        // This is the only click action wired in this component.
                                        // It starts SpaceCouponActivity with the extra "spaceId"
                                        // set to this component's spaceId.
                                        onNoDoubleClick {
                                            ui.owner.startActivity<SpaceCouponActivity>("spaceId" to spaceId)
                                        }
                                        textView {
                                            // The label is set from the text view's own context
                                            // here, not from ui.owner; both resolve the same
                                            // string resource.
                                            text = context.getString(R.string.space_profile_coupon)
                                            textSize = 16f
                                            textColor = "#FF555555".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                            leftMargin = dip(18)
                                        }

                                        imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(15)
                                        }
                                    }.lparams(matchParent, dip(48))

                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                        leftMargin = dip(16)
                                    }

                                    linearLayout {
                                        // The price row is addressed by this id; its trailing
                                        // value text below starts with no text.
                                        id = R.id.space_setting_charge_fee
                                        textView {
                                            text = context.getString(R.string.space_profile_price)
                                            textSize = 16f
                                            textColor = "#FF555555".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                            leftMargin = dip(18)
                                        }

                                        textView {
                                            // Price value starts empty; this id is the only handle
                                            // for filling it in.
                                            id = R.id.space_setting_charge_fee_text
                                            textColor = "#CCCCCC".parseColor()
                                            textSize = 13f
                                        }.lparams(wrapContent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(8)
                                        }

                                        imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(15)
                                        }
                                    }.lparams(matchParent, dip(48))

                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                    linearLayout {
                                        // The service-time row follows the same layout as the
                                        // price row: label, empty value text, arrow.
                                        id = R.id.space_setting_charge_time

                                        textView {
                                            text = context.getString(R.string.space_profile_service_time)
                                            textSize = 16f
                                            textColor = "#FF555555".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                            leftMargin = dip(18)
                                        }

                                        textView {
                                            // Service-time value starts empty and is set through
                                            // this id.
                                            id = R.id.space_setting_charge_time_text
                                            textColor = "#CCCCCC".parseColor()
                                            textSize = 13f
                                        }.lparams(wrapContent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(8)
                                        }

                                        imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(15)
                                        }
                                    }.lparams(matchParent, dip(48))

                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                    linearLayout {
                                        backgroundColor = "#F6F6F6".parseColor()
                                        textView {
                                            // Caption text is the empty string, so this strip
                                            // shows only its grey band and 6dp vertical margins
                                            // until text is assigned to it.
                                            text = ""
                                            textSize = 12f
                                            textColor = "#CCCCCC".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(18)
                                            verticalMargin = dip(6)
                                        }
                                    }.lparams(matchParent, wrapContent)
                                }.lparams(matchParent, wrapContent)
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }

                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()


                                // The stored space is read once while the view is built. The
                                // result is not observed, so a later change to wxminiFlag does not
                                // update this card from here.
                                val space = SpaceService.getSpaceDataByIdFromDb(spaceId)
                                // only role 1 members see this, and only while the space has no wxmini flag
                                val visiable = (space == null || !space.wxminiFlag) && memberData != null && memberData.role == 1

                                // Cases for visiable: role 1 with no stored space shows the card;
                                // role 1 with wxminiFlag true hides it; role 2 hides it whatever
                                // the flag; a null memberData hides it.
                                visibility = if (visiable) View.VISIBLE else View.GONE
                                // 赞赏开关
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                                linearLayout {

                                    textView(ui.owner.getString(R.string.space_profile_admire)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }

                                    switch {
                                        // Admire switch starts unchecked and is reached through
                                        // this id; no listener is attached in this component.
                                        id = R.id.space_setting_admire_switch
                                        switchMinWidth = dip(53)
                                        isChecked = false
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }


                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                linearLayout {
                                    backgroundColor = "#F6F6F6".parseColor()
                                    // The caption under the admire switch sits on the grey strip,
                                    // like the other setting tips.
                                    textView(ui.owner.getString(R.string.space_profile_admire_tips)) {
                                        textSize = 12f
                                        textColor = "#CCCCCC".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        horizontalMargin = dip(18)
                                        verticalMargin = dip(6)
                                    }


                                }.lparams(matchParent, wrapContent)


                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }

                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()
                                // The question card repeats the management card's check: a
                                // non-null member whose role is not 3.
                                visibility = if (memberData != null && memberData.role != 3) View.VISIBLE else View.GONE
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                                linearLayout {
                                    textView(ui.owner.getString(R.string.question_setting)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }

                                    switch {
                                        // Question switch starts unchecked; its id is the handle
                                        // for its real state and for any listener.
                                        id = R.id.space_setting_question_switch
                                        switchMinWidth = dip(53)
                                        isChecked = false
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(10)
                                    }


                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                linearLayout {
                                    backgroundColor = "#F6F6F6".parseColor()
                                    textView(ui.owner.getString(R.string.question_setting_desription)) {
                                        textSize = 12f
                                        textColor = "#CCCCCC".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        horizontalMargin = dip(18)
                                        verticalMargin = dip(6)
                                    }


                                }.lparams(matchParent, wrapContent)

                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }

                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()
                                // The address card uses the same role check, non-null and not role
                                // 3, as the management and question cards.
                                visibility = if (memberData != null && memberData.role != 3) View.VISIBLE else View.GONE
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                                verticalLayout {
                                    linearLayout {
                                        textView(ui.owner.getString(R.string.address_edit_show)) {
                                            textSize = 16f
                                            textColor = "#FF555555".parseColor()
                                        }.lparams(matchParent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            weight = 1f
                                            leftMargin = dip(18)
                                        }

                                        switch {
                                            // Address switch starts unchecked; it sits above the
                                            // address summary block in the same column.
                                            id = R.id.space_setting_address_switch
                                            switchMinWidth = dip(53)
                                            isChecked = false
                                        }.lparams(wrapContent, wrapContent) {
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(10)
                                        }
                                    }.lparams(matchParent, dip(48))

                                    relativeLayout {
                                        // The address summary block has its own id and is laid out
                                        // relatively, so the text column can end at the arrow. The
                                        // 12dp bottom padding gives space under the second line.
                                        id = R.id.view_address
                                        bottomPadding = dip(12)

                                        view {
                                            backgroundColor = "#E6E6E6".parseColor()
                                        }.lparams(wrapContent, wrapContent) {
                                            leftMargin = dip(16)
                                            width = matchParent
                                            height = maxOf(1, dip(0.5f))
                                        }

                                        verticalLayout {
                                            textView {
                                                // The name line starts empty, while the address line
                                                // below starts with the address_edit_title string as
                                                // its initial text.
                                                id = R.id.tv_name
                                                textSize = 16f
                                                textColor = "#FF555555".parseColor()
                                            }.lparams(wrapContent, wrapContent) {
                                                bottomMargin = dip(4)
                                            }

                                            textView {
                                                id = R.id.tv_address
                                                text = ui.owner.getString(R.string.address_edit_title)
                                                textSize = 12f
                                                textColor = "#cccccc".parseColor()
                                                // singleLine with an end ellipsis keeps a long
                                                // address to one line, so the block's height stays
                                                // predictable.
                                                singleLine = true
                                                ellipsize = TextUtils.TruncateAt.END
                                            }
                                        }.lparams(wrapContent, wrapContent) {
                                            width = matchParent
                                            leftMargin = dip(18)
                                            topMargin = dip(12)
                                            // The column is anchored to the parent's left edge and
                                            // to the left of iv_arrow, so its matchParent width
                                            // stops 6dp before the arrow instead of running under
                                            // it. RelativeLayout resolves rules by id at layout
                                            // time, so naming iv_arrow before it is declared
                                            // works.
                                            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                            addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow)

                                            rightMargin = dip(6)
                                        }

                                        imageView(R.drawable.ic_arrow) {
                                            id = R.id.iv_arrow
                                        }.lparams(dip(7), dip(12)) {
                                            // The arrow is pinned to the right edge and centred
                                            // vertically, so it stays level with the two text
                                            // lines whatever their height.
                                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                            addRule(RelativeLayout.CENTER_VERTICAL)
                                            rightMargin = dip(15)
                                        }

                                    }
                                }

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))

                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }

                            verticalLayout {
                                // The space-type card is GONE at build time, with no condition;
                                // its id is the only way to show it after the view is built.
                                id = R.id.space_setting_space_type
                                backgroundColor = "#FFFFFF".parseColor()
                                visibility = View.GONE
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))


                                linearLayout {
                                    textView(context.getString(R.string.space_pay_type)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }


                                    verticalLayout {
                                        // Fixed charge label; the end-time line below it starts
                                        // empty under its own id.
                                        textView(context.getString(R.string.space_pay_type_charge)) {

                                            textColor = "#CCCCCC".parseColor()
                                            textSize = 13f
                                        }.lparams(wrapContent, wrapContent) {
                                            horizontalMargin = dip(8)
                                        }


                                        textView {
                                            id = R.id.space_setting_space_service_end_time
                                            textColor = "#CCCCCC".parseColor()
                                            textSize = 13f
                                        }.lparams(wrapContent, wrapContent) {

                                            topMargin = dip(4)
                                            horizontalMargin = dip(8)
                                            // Right gravity aligns the end-time line to the right
                                            // edge of its wrapContent column.
                                            gravity = Gravity.RIGHT
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        // The two-line column is centred vertically within the
                                        // 48dp row, between the weighted label and the arrow.
                                        gravity = Gravity.CENTER

                                    }
                                    imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                    }


                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }

                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }


                            verticalLayout {
                                backgroundColor = "#FFFFFF".parseColor()


                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))



                                linearLayout {
                                    // The quit row is hidden for a null member, but the report row
                                    // below has no visibility rule. This last card therefore shows
                                    // for everyone.
                                    visibility = if (memberData == null) View.GONE else View.VISIBLE
                                    id = R.id.space_setting_quit

                                    textView(ui.owner.getString(R.string.space_profile_space_quit)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }
                                    imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                    }


                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                                    leftMargin = dip(16)
                                }


                                linearLayout {
                                    // The report row is reachable by this id; no click action is
                                    // attached to it here.
                                    id = R.id.space_setting_report
                                    textView(ui.owner.getString(R.string.space_profile_space_report)) {
                                        textSize = 16f
                                        textColor = "#FF555555".parseColor()
                                    }.lparams(matchParent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                        leftMargin = dip(18)
                                    }
                                    imageView(R.drawable.ic_arrow).lparams(dip(7), dip(12)) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                    }


                                }.lparams(matchParent, dip(48))

                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams(matchParent, maxOf(1, dip(0.5f)))


                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(16)
                            }
                        }.lparams(matchParent, matchParent)
                    }
                }.lparams(matchParent, matchParent) {
                    // The 55dp top margin leaves room for the toolbar drawn over the top. The
                    // lparams call already gives matchParent for both dimensions, and the block
                    // sets them again.
                    topMargin = dip(55)
                    height = matchParent
                    width = matchParent
                }
                // shadowView is added after the scroll view, so it is drawn over the scroll view's
                // top edge.
                shadowView {
                    val titleComponent = ToolbarTitleComponent()
                    // Embeds the toolbar built by ToolbarTitleComponent through ankoView with
                    // theme 0. The title is set in the init block, after createView has built the
                    // toolbar's views, so setTitle has views to act on.
                    ankoView({ titleComponent.createView(AnkoContext.create(it)) }, 0) {
                        titleComponent.setTitle(ui.owner.ctx.getString(R.string.setting))
                    }
                    // Shadow radius, bottom margin and colour for the toolbar wrapper; the 20dp
                    // radius and the 20dp bottom margin match.
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()

                }

            }
        }
    }
}
