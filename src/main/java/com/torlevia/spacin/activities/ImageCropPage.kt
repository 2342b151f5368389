/*
 * Builds the image-crop screen: a toolbar titled from a string resource above a white area holding
 * an empty frame that fills it.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

class ImageCropPage : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            // Title bar
            val titleComponent = ToolbarTitleComponent()
            ankoView({ ctx -> titleComponent.createView(AnkoContext.create(ctx)) }, 0) {
                titleComponent.setTitle(owner.getString(R.string.image_crop))
            }

            verticalLayout {
                frameLayout {
                    // The frame is empty here; its id is how code outside this layout can reach it
                    // to add content.
                    id = R.id.crop_image_frame
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // Set after the frame is added, but it still colours the whole inner layout behind
                // it.
                backgroundColor = Color.parseColor("#FFFFFF")
            }
        }

    }
}
