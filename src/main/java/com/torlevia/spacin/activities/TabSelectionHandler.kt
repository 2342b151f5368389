/*
 * Tab click handler for the main screen that restyles every tab in the bar and then shows the
 * fragment for the chosen tab. Each tab is matched by view id, gets its selected or plain icon,
 * and has its label dimmed unless selected. Afterwards the activity shows that tab's fragment. For
 * the Me fragment, the handler also sets the status bar mode, reloads invite settings and mirrors
 * the coupon dot.
 */
package com.torlevia.spacin.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.MeFragment
import com.torlevia.spacin.util.parseColor
import com.jaeger.library.StatusBarUtil

class TabSelectionHandler(
    private val tabs: MutableList<View>,
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(selectedView: View){
        // Selection is decided by view id, so tabs need distinct ids; two tabs sharing one id
        // would both be styled as selected.
        val selectTab = selectedView.id
        tabs.forEach { t ->
            val selected = t.id == selectTab
            // Safe casts leave imageView or textView null when a tab lacks that child or it has
            // another type, and the ?.apply blocks then skip it.
            val imageView = t.findViewById<View>(R.id.imageView) as? ImageView
            val textView = t.findViewById<View>(R.id.textView) as? TextView

            // A tab whose id matches none of the four branches keeps its icon but still gets its
            // text color updated below.
            when (t.id) {
                R.id.main_tab_space -> {
                    imageView?.apply {
                        setImageResource(
                            if (selected) {
                                R.drawable.ic_tab_space_sel
                            } else {
                                R.drawable.ic_tab_space
                            }
                        )
                    }
                }

                R.id.main_tab_collection -> {
                    imageView?.apply {
                        setImageResource(
                            if (selected) {
                                R.drawable.ic_tab_collection_sel
                            } else {
                                R.drawable.ic_tab_collection
                            }
                        )
                    }
                }

                R.id.main_tab_home -> {
                    imageView?.apply {
                        setImageResource(
                            if (selected) {
                                R.drawable.ic_tab_home_sel
                            } else {
                                R.drawable.ic_tab_home
                            }
                        )
                    }

                }

                R.id.main_tab_me -> {
                    imageView?.apply {
                        setImageResource(
                            if (selected) {
                                R.drawable.ic_tab_me_sel
                            } else {
                                R.drawable.ic_tab_me
                            }
                        )
                    }
                }
            }
            textView?.apply {
                setTextColor(
                    if (selected) {
                        "#333333".parseColor()
                    } else {
                        "#80333333".parseColor()
                    }
                )
            }
        }
        // If showFragment returns null, the status bar and Me-tab steps are skipped.
        activity.showFragment(activity.supportFragmentManager, selectTab)?.apply {
            val me: Boolean = this is MeFragment
            // Dark status bar mode applies only when the Me fragment reports a transparent header.
            // Any other fragment, or Me with an opaque header, gets light mode.
            if (me && (this as MeFragment).headerTransparent) {
                StatusBarUtil.setDarkMode(this@TabSelectionHandler.activity)
            } else {
                StatusBarUtil.setLightMode(this@TabSelectionHandler.activity)
            }
            if (me) {
                // Invite settings reload every time Me is selected, not only the first time.
                this@TabSelectionHandler.activity.loadInviteSettings()
                // The fragment's coupon dot follows the activity's meRedPoint: it is shown when
                // that view is visible, and this handler never hides it.
                if (this@TabSelectionHandler.activity.meRedPoint.visibility == View.VISIBLE) {
                    (this as MeFragment).showCouponPoint()
                }
            }
        }
    }
}
