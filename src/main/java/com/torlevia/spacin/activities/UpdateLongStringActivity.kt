/*
 * Shows a screen for editing one long text value under a character limit. A caller starts it
 * through Launcher.start with a title, an initial value and the limit. initViews reads those
 * extras and builds the layout, then setupView finds the views by id, fills and caps the EditText,
 * and keeps a "length/limit" counter in step with typing. Tapping save returns the edited text
 * under "value" with result code 1.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import com.jakewharton.rxbinding2.widget.RxTextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.onNoDoubleClick

class UpdateLongStringActivity : RxReturnableActivity() {
    companion object Launcher {
        /**
         * The extra keys here must match the ones initViews reads. The edited text comes back to
         * the caller's onActivityResult under requestCode.
         */
        fun start(activity: Activity, titleString: String, value: String, numberLimit: Int, requestCode: Int) {
            val intent = Intent(activity, UpdateLongStringActivity::class.java)
            intent.putExtra("titleString", titleString)
            intent.putExtra("value", value)
            intent.putExtra("numberLimit", numberLimit)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var numberLimit = 0
    private var value: String = ""

    override fun initViews() {
        val titleString = intent.getStringExtra("titleString") ?: ""
        value = intent.getStringExtra("value") ?: ""
        // A missing limit falls back to 0, and LengthFilter(0) then empties any text put into the
        // field.
        numberLimit = intent.getIntExtra("numberLimit", 0)
        // This must run before setupView, because setupView's findViewById calls only find views
        // once the content view is set.
        ActivityUi(titleString).setContentView(this)

        setupView()
    }

    // Shows the "current/limit" character counter
    private fun updateCount(tv_count: TextView?, charSequence: CharSequence) {
        // For example, "hello" with a limit of 100 shows "5/100".
        tv_count?.apply {
            text = "${charSequence.length}/$numberLimit"
        }
    }

    private fun setupView() {
        val tv_count = findViewById<View>(R.id.tv_count) as? TextView
        tv_count?.apply {
            // This count is based on the untruncated value, but textChanges emits the field's
            // current text as soon as it is subscribed, so the counter is rewritten straight away.
            text = "${value.length}/$numberLimit"
        }
        val update_string = findViewById<View>(R.id.update_string) as? EditText
        update_string?.apply {
            // The filter is installed before setText, so the initial value is truncated too. A
            // 120-character value with a limit of 100 keeps its first 100 characters.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(numberLimit))
            setText(SpannableStringBuilder(value))
            // This puts the caret at the end of the text, after any truncation.
            setSelection(text.length)

            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()

            // Refresh the counter on every text change while the activity is alive
            RxTextView.textChanges(this)
                    .compose(bindToLifecycle())
                    .subscribe {
                        // bindToLifecycle disposes this subscription at the matching lifecycle
                        // event, so no updates reach views after teardown.
                        updateCount(tv_count, it)
                    }

        }
        (findViewById<View>(R.id.tv_confirm) as? TextView)?.apply {
            // Hands the edited text back to the caller
            this.onNoDoubleClick {
                // This reuses the launching intent, so titleString and numberLimit travel back as
                // well, and "value" is overwritten with the edited text.
                intent.putExtra("value", update_string?.text.toString())
                // The result code is 1 rather than RESULT_OK (-1), so callers must test for 1.
                setResult(1, intent)
                finish()
            }
        }
    }


    /**
     * The ids assigned in this layout are the ones setupView looks up.
     */
    inner class ActivityUi(private val titleString: String) : AnkoComponent<UpdateLongStringActivity> {
        override fun createView(ui: AnkoContext<UpdateLongStringActivity>) = with(ui) {
            relativeLayout {
                shadowView {
                    relativeLayout {
                        toolbarTitleComponent {
                            setTitle(titleString)
                        }
                        textView {
                            id = R.id.tv_confirm
                            text = ui.owner.getString(R.string.save)
                            textColor = "#66C2B9".parseColor()
                            textSize = 15f
                        }.lparams {
                            centerVertically()
                            alignParentRight()
                            rightMargin = dip(16)
                        }

                    }
                    // These shadow settings apply to the toolbar card that wraps the title and the
                    // save button.
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }

                shadowView {
                    shadowRadius = dip(20)
                    shadowColor = "#10000000".parseColor()
                    shadowMarginBottom = dip(20)
                    shadowMarginTop = dip(20)
                    relativeLayout {
                        editText {
                            id = R.id.update_string
                            textSize = 16f
                            textColor = "#555555".parseColor()
                            setHintTextColor("#CCCCCC".parseColor())
                            background = null
                            // Open the keyboard as soon as the screen appears
                            ui.owner.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            margin = dip(16f)
                        }
                        textView {
                            id = R.id.tv_count
                            textColor = "#cccccc".parseColor()
                            textSize = 12f
                        }.lparams {
                            // The negative top margin pulls the counter slightly up toward the
                            // field above it.
                            topMargin = dip(-2)
                            bottomMargin = dip(8)
                            rightMargin = dip(25)
                            alignParentRight()
                            below(R.id.update_string)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    // The outer RelativeLayout gives this card no below rule, so only this offset
                    // keeps it clear of the toolbar card.
                    topMargin = dip(60)
                }

            }
        }


    }

}
