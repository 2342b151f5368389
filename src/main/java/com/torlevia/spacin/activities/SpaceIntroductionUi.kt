/*
 * Builds the introduction editor in code as a relative layout with two children. The first is a
 * column pushed 55dp down that holds a multi-line text field. The second is the shared title
 * toolbar. Because the toolbar is added after the column, it is drawn above it at the top. The
 * field starts with the current introduction, and input is capped at 1024 characters by the
 * LengthFilter set on it.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.spEditText
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Editor of a space's introduction: the text field `space_introduction` under the toolbar.
 */
internal class SpaceIntroductionUi(private val introduction: String) : AnkoComponent<AppCompatActivity> {

	override fun createView(ui: AnkoContext<AppCompatActivity>): View =
		with(ui) {
			relativeLayout {
				verticalLayout {
					spEditText {
						id = R.id.space_introduction
						background = null
						gravity = Gravity.TOP
						textSize = 16f
						setText(introduction)
						// The cursor goes after the last character; with an empty introduction
						// that is position 0.
						setSelection(introduction.length)
						hint = owner.getString(R.string.space_profile_introduction_placeholder)
						hintTextColor = "#FFCCCCCC".parseColor()
						textColor = "#FF333333".parseColor()
					}.lparams {
						weight = 1f
						width = matchParent
						margin = dip(16)
					}.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1024))
				}.lparams {
					width = matchParent
					topMargin = dip(55)
				}

				val toolbarTitle = ToolbarTitleComponent()
				val toolbarView = toolbarTitle.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
				toolbarTitle.setTitle(owner.getString(R.string.space_profile_introduction))
				AnkoInternals.addView(this, toolbarView)
			}
		}
}
