/*
 * Builds a white full-screen layout whose only child is an empty frame for a space profile.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R

import org.jetbrains.anko.*

internal class SpaceProfileLayout : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout() {
            backgroundColor = Color.parseColor("#FFFFFF")
            frameLayout {
                // The frame has no children here and can be found by R.id.space_profile_frame.
                id = R.id.space_profile_frame
            }.lparams(matchParent, matchParent)
        }
    }
}
