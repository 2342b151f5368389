/*
 * Builds the red packet cover screen in code with the Anko DSL as one vertical column: a 55dp
 * header bar, a thin divider, and a body that fills the rest of the screen. The header uses a
 * relative layout to place a close control at the left, an all-caps title in the center and a use
 * control at the right. The body stacks a three-page ViewPager, a row of three small round page
 * dots, a change button and a reset text that starts hidden. The FragmentManager passed to the
 * constructor goes to the inner adapter, which supplies one cover fragment per page, and the views
 * that need later lookup get resource ids.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.RedPacketCoverFragment
import com.torlevia.spacin.util.getScreenHeightDp
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.components.support.RxFragment

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.allCaps
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.viewPager

/**
 * Holds only the fragment manager, which is needed when the pager's adapter is created inside
 * createView.
 */
class RedPacketCoverUI(private val fm: FragmentManager) : AnkoComponent<AppCompatActivity> {
    /**
     * The expression body returns the value of with(ui), which is the root vertical layout built
     * below.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) =

            with(ui){
                verticalLayout {

                    relativeLayout {

                        // Red background for the whole 55dp header bar.
                        backgroundColor =parseColor("#D2424F")
                        linearLayout {
                            linearLayout {
                                // The id sits on the 50dp row that wraps the label, not on the
                                // label itself, so a lookup by this id gets the whole row.
                                id= R.id.red_packet_cover_close
                                textView {
                                    text = ui.ctx.getString(R.string.close)
                                    textSize=16f
                                    textColor= parseColor("#FFFFFF")
                                }.lparams(wrapContent,wrapContent)
                                {
                                    // In a LinearLayout child this acts as layout gravity, so the
                                    // label sits vertically centered in the 50dp row; the left
                                    // margin keeps it 16dp from the screen edge.
                                    gravity= Gravity.CENTER
                                    leftMargin=dip(16)
                                }
                            }.lparams(wrapContent,wrapContent)
                            {
                                // Overrides the wrapContent height given above, giving a 50dp row
                                // inside the 55dp header.
                                height=dip(50)
                            }
                        }.lparams(wrapContent,wrapContent)
                        {
                            alignParentLeft()
                            centerVertically()
                        }
                        textView {
                            text = context.getString(R.string.red_packet_cover)
                            textColor=parseColor("#FFFFFF")
                            textSize=18f
                            allCaps = true

                           // Caps the title at 250dp and cuts longer text with a trailing
                           // ellipsis, leaving room for the controls at either side.
                           maxWidth=dip(250)
                            ellipsize=TextUtils.TruncateAt.END
                            // Bold face shared through FontHolder rather than the default
                            // typeface.
                            typeface=FontHolder.boldTypeface
                        }.lparams(wrapContent,wrapContent)
                        {

                            centerHorizontally()
                            centerVertically()
                            centerInParent()
                        }

                       linearLayout {

                           linearLayout {

                               textView {
                                   // Unlike the close control, here the id is on the text view
                                   // itself.
                                   id= R.id.red_packet_cover_use
                                   text = context.getString(R.string.red_packet_cover_use)
                                   textSize=16f
                                   textColor= parseColor("#FFFFFF")
                               }.lparams(wrapContent,wrapContent)
                               {
                                   gravity= Gravity.CENTER
                                   // Mirrors the close label's 16dp left margin, on the right-hand
                                   // side.
                                   rightMargin=dip(16)
                               }

                           }.lparams(wrapContent,wrapContent)
                           {
                               height=dip(50)
                           }

                       }.lparams(wrapContent,wrapContent)
                       {
                           // Pins the use control to the right edge, opposite the close control.
                           alignParentRight()
                           centerVertically()
                       }

                        // applied to this header layout itself before it is added to the parent
                        lparams(wrapContent,wrapContent)
                        {
                            // Overrides the wrapContent arguments so the header spans the full
                            // width; the 50dp side rows, centered vertically, leave 2.5dp above
                            // and below.
                            width= matchParent
                            height=dip(55)
                        }
                    }

                    view {
                        backgroundColor= parseColor("#E6E6E6")
                    }.lparams(wrapContent,wrapContent)
                    {
                        width= matchParent
                        // Half a dp can round down to zero pixels: at density 1.0 dip(0.5f) gives
                        // 0, so maxOf keeps the divider at least 1px; at density 3.0 it gives 1px.
                        height=maxOf(1, dip(0.5f))
                    }

                    relativeLayout {

                        backgroundColor=parseColor("#FFF6EC")
                        verticalLayout {
                            viewPager {
                                id= R.id.red_packet_cover_view_pager
                                adapter = ViewPagerAdapter(fm)
                                // With three pages and a limit of 3 on each side, ViewPager keeps
                                // every page alive once created instead of destroying off-screen
                                // ones.
                                offscreenPageLimit =3
                            }.lparams(wrapContent,wrapContent)
                            {
                                topMargin=dip(40)
                                // The pager height tracks screen height: on an 800dp-tall screen,
                                // 800 * 0.565 + 25 = 477dp, which dip then converts to pixels.
                                height=dip(context.getScreenHeightDp() * 0.565f + 25)
                                width=  matchParent
                            }

                            linearLayout {

                                cardView {
                                    // The first dot uses the light orange fill while the other two
                                    // use a faint gray, so the first page is shown as current when
                                    // the view is built.
                                    id=R.id.red_packet_cover_dot_first
                                    setCardBackgroundColor(parseColor("#FFD096"))
                                    elevation = 0f
                                    // A corner radius of half the 7dp side turns the square card
                                    // into a circle.
                                    radius = dip(3.5f).toFloat()
                                }.lparams(wrapContent, wrapContent)
                                {
                                    width = dip(7)
                                    height = dip(7)
                                    margin = dip(5)
                                    // Centers each dot vertically within the horizontal dot row.
                                    gravity=Gravity.CENTER
                                }

                                cardView {
                                    id=R.id.red_packet_cover_dot_second
                                    setCardBackgroundColor(parseColor("#1A555555"))
                                    elevation = 0f
                                    radius = dip(3.5f).toFloat()
                                }.lparams(wrapContent, wrapContent) {
                                    width = dip(7)
                                    height = dip(7)
                                    margin = dip(5)
                                    gravity = Gravity.CENTER
                                }

                                cardView {
                                    id=R.id.red_packet_cover_dot_third
                                    setCardBackgroundColor(parseColor("#1A555555"))
                                    elevation = 0f
                                    radius = dip(3.5f).toFloat()
                                }.lparams(wrapContent, wrapContent)
                                {
                                    width = dip(7)
                                    height = dip(7)
                                    margin = dip(5)
                                    gravity = Gravity.CENTER
                                }

                            }.lparams(wrapContent, wrapContent) {
                                height=wrapContent
                                width = wrapContent

                                gravity = Gravity.CENTER
                                // The negative margin pulls the dot row 4dp up toward the bottom
                                // of the pager.
                                topMargin = dip(-4)
                            }

                            cardView {
                                id=R.id.red_packet_cover_change_button
                                // Rounded 4dp corners on the button, with elevation 0 so no card
                                // shadow is drawn.
                                radius=dip(4).toFloat()
                                setCardBackgroundColor(parseColor("#E63242"))
                                elevation=0f
                                // Fills the card so that centerInParent places the label in the
                                // middle of the 188x44dp button.
                                relativeLayout {
                                    textView {
                                        text = context.getString(R.string.red_packet_cover_change)
                                        textColor=parseColor("#FFFFFF")
                                        textSize=15f
                                    }.lparams(wrapContent,wrapContent)
                                    {
                                        centerInParent()
                                    }

                                }.lparams(wrapContent, wrapContent) {
                                    width=matchParent
                                    height= matchParent
                                }
                            }.lparams(wrapContent,wrapContent)
                            {
                                width=dip(188)
                                height=dip(44)
                                // Centers the button horizontally within the vertical body column.
                                gravity=Gravity.CENTER
                                topMargin=dip(45)
                            }

                            textView {
                                // GONE removes the reset text from layout entirely, so it takes no
                                // space below the change button until its visibility changes.
                                visibility=View.GONE
                                id=R.id.red_packet_cover_reset_button
                                text = context.getString(R.string.red_packet_cover_reset)
                                textColor = parseColor("#333333")
                                textSize = 14f

                            }.lparams(wrapContent, wrapContent) {

                                gravity = Gravity.CENTER
                                topMargin = dip(10)
                            }
                        }.lparams(wrapContent,wrapContent)
                        {
                            // Fills the body so its cream background and contents take all space
                            // under the divider.
                            height=matchParent
                            width= matchParent
                        }

                    }.lparams(wrapContent,wrapContent)
                    {
                        width= matchParent
                        height=matchParent
                    }
                }
            }


    /**
     * Declared inner, so each adapter holds a reference to the enclosing RedPacketCoverUI.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): RxFragment {
            val item: RedPacketCoverFragment
           // Positions 0, 1 and 2 each create a fragment built with the same number; any other
           // position falls back to the first page's fragment, which getCount of 3 keeps the pager
           // from requesting.
           item=when(position){
                0 -> RedPacketCoverFragment(0)
                1 -> RedPacketCoverFragment(1)
                2 -> RedPacketCoverFragment(2)
                else-> RedPacketCoverFragment(0)
            }
            // Every new page starts marked as not visible to the user before it is handed to the
            // pager.
            item.setUserVisibleHint(false)
            return  item
        }

        override fun getCount(): Int {
            // Fixed at three pages, matching the three dot indicators built above.
            return  3
        }
    }


}
