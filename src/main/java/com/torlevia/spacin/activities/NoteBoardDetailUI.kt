/*
 * Builds the note board detail screen as an Anko layout inside one RelativeLayout. It holds a
 * white content column whose frame container fills everything below a 55dp header, and the header
 * itself, with a back area on the left and a centred title and admin line above a thin divider. A
 * full-size transparent layer is added last, so it sits above the rest. While building, it hands
 * the two header text views to the owning activity through titleView and membersView so the
 * activity can change their text later, and tapping the centred column opens the admin member list
 * for spaceId.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.RelativeLayout
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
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
 * title and adminStr are read only while createView runs, so later text changes must go through
 * the views stored on the activity.
 */
class NoteBoardDetailUI(
    private val title:String,
    private val adminStr:String,
    val spaceId: Long
) : AnkoComponent<NoteBoardDetailActivity> {

    override fun createView(ui: AnkoContext<NoteBoardDetailActivity>) = with(ui) {
        relativeLayout {
            id=R.id.note_board_detail

            // Content area; its 55dp top margin matches the header row height set below, so
            // content starts right under the header instead of behind it.
            verticalLayout {
                frameLayout {
                    id=R.id.note_board_detail_frame
                }.lparams(height = wrapContent,width = wrapContent){
                    height= matchParent
                    width= matchParent
                }
                backgroundColor=Color.parseColor("#FFFFFF")
            }.lparams(height = wrapContent,width = wrapContent){
                topMargin=dip(55)
                height= matchParent
                width= matchParent
            }


            // Header column at the top of the root: a 55dp row followed by the divider, so the
            // divider lies over the first pixel or so of the content area, which starts at 55dp
            // and is drawn earlier.
            verticalLayout {
                relativeLayout {
                    linearLayout {
                        id=R.id.note_board_detail_back
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_back_arrow
                            }.lparams(height = wrapContent, width = wrapContent) {
                                gravity = Gravity.CENTER
                                // The 18dp margin around the arrow inside a 50dp-tall box makes
                                // the back area larger than the icon alone.
                                margin = dip(18)
                            }
                        }.lparams(height = wrapContent,width = wrapContent){
                            height=dip(50)
                        }
                    }.lparams(height= wrapContent,width= wrapContent){
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    verticalLayout {

                        // opens the member list filtered to the space's admins
                        onNoDoubleClick{
                            val intent = Intent(this@verticalLayout.context, SpaceMembersActivity::class.java)
                            intent.putExtra("isTransfer", false)
                            intent.putExtra("type", "admin")
                            intent.putExtra("spaceId", spaceId)
                            this@verticalLayout.context.startActivity(intent)
                        }

                        // One line capped at 250dp and ellipsized at the end, which keeps a long
                        // title from spreading across the whole row.
                        val headerView= textView {
                            text = title
                            textColor = parseColor("#333333")
                            textSize=17f
                            singleLine=true
                            maxWidth=dip(250)
                            ellipsize= TextUtils.TruncateAt.END
                            typeface=FontHolder.boldTypeface
                        }.lparams(height = wrapContent, width = wrapContent) {
                            gravity = Gravity.CENTER
                        }
                        // Stored on the activity during layout so it can update the header text
                        // after the view is built.
                        ui.owner.titleView = headerView
                        val adminView= textView {
                            text = adminStr
                            textColor = parseColor("#AAAAAA")
                            textSize=11f
                            singleLine=true
                            maxWidth=dip(180)
                            ellipsize=TextUtils.TruncateAt.END
                        }.lparams(height = wrapContent, width = wrapContent) {
                            gravity = Gravity.CENTER
                        }
                        ui.owner.membersView = adminView
                    }.lparams(height = wrapContent,width = wrapContent){
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        topMargin=dip(3)
                    }
                }.lparams(height = dip(55), width = matchParent)

                view {
                    backgroundColor=parseColor("#E6E6E6")
                }.lparams(height = maxOf(1, dip(0.5f)), width = matchParent)
            }
            // Full-size layer added last, so it lies above both the content and the header; a
            // background colour of 0 is fully transparent, leaving what is beneath visible.
            relativeLayout {
                id=R.id.note_board_detail_red_packet_layout
                backgroundColor=0
            }.lparams(height = wrapContent,width = wrapContent){
                width= matchParent
                height= matchParent
            }
        }
    }

}
