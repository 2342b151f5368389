/*
 * Moves a layout's left margin while a ViewPager scrolls, setting it to startOffset plus the
 * scrolled pixels divided by pageWidth.
 */
package com.torlevia.spacin.fragments

import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.torlevia.spacin.util.setMargins

class ViewPagerPageListener(
    private val startOffset: Int,
    private val pageWidth: Int,
    private val layout: LinearLayout?
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Skips callbacks with no offset, such as when a page has settled.
        if (positionOffset != 0F && positionOffsetPixels != 0) {
            // Integer division: with pageWidth 4 and 250 pixels, m is startOffset + 62; a
            // pageWidth of 0 throws.
            val m = startOffset + positionOffsetPixels / pageWidth

            layout?.run { this.setMargins(m, 0, 0, 0) }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
