/*
 * Lets the user edit an introduction text, passed in through the "value" extra, and return it as
 * the activity result. Every text change is capped at 1023 characters and turned into a
 * blank/non-blank flag posted to viewModel. bindDataModel observes that flag on the main thread
 * and restyles the save action view created in onCreateOptionsMenu, which calls saveAndFinish only
 * while the flag is true. initViews must build the UI before the two subscriptions, since both
 * look up views by id.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.tintMenuIcons
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import com.torlevia.spacin.util.onNoDoubleClick

class SpaceIntroductionActivity : RxReturnableActivity() {

    private val viewModel = StateHolder()
    /**
     * Latest edited text, at most 1023 characters after onTextChanged; saveAndFinish returns it.
     */
    private var introduction = ""
    /**
     * Only assigned in onCreateOptionsMenu, so applySaveState needs the menu to exist before it
     * runs.
     */
    private lateinit var antionView: TextView
    override fun initViews() {
        val text = intent.getStringExtra("value") ?: ""

        SpaceIntroductionUi(text).setContentView(this)

        observeTextChanges()
        bindDataModel()
    }

    @SuppressLint("CheckResult")
    private fun bindDataModel() {
        viewModel.getStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    applySaveState(it)
                }
    }

    @SuppressLint("CheckResult")
    private fun observeTextChanges() {
        val textView = findViewById<TextView>(R.id.space_introduction)!!
        RxTextView.textChanges(textView)
                .compose(bindToLifecycle())
                .subscribe {
                    onTextChanged(it)
                }
    }

    private fun onTextChanged(text: CharSequence) {

        introduction = text.toString()
        // Rewriting the field with setText fires textChanges again, but that second pass sees
        // exactly 1023 characters and skips this block, so the loop ends. Example: pasting 1030
        // characters keeps the first 1023 and moves the cursor to the end.
        if (introduction.length > 1023) {
            introduction = introduction.substring(0, 1023)
            (findViewById<View>(R.id.space_introduction) as? EditText)?.setText(introduction)
            (findViewById<View>(R.id.space_introduction) as? EditText)?.setSelection(introduction.length)
            val result = Toast.makeText(this, getString(R.string.personal_introduction_max_length_tips),
                    Toast.LENGTH_SHORT)
            result.show()
        }

        // Whitespace-only text counts as empty: "  " posts false and disables saving.
        if (text.toString().trim() == "") viewModel.getState().post(false) else viewModel.getState().post(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save_string, menu)
        menu.tintMenuIcons(Color.WHITE)

        menu.apply {
            findItem(R.id.save_string).let { item ->
                item.actionView = TextView(this@SpaceIntroductionActivity).apply {
                    text = getString(R.string.save)
                    textColor = "#FFB9F0EA".parseColor()
                    textSize = 15f
                    // The label gets a fixed 48dp width and sits 18dp in from the left.
                    layoutParams = LinearLayout.LayoutParams(context.dip(48), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(context.dip(18), 0, 0, 0)
                    }
                }
                antionView = item.actionView as TextView
            }
        }
        return true
    }

    private fun applySaveState(enable: Boolean) {
        if (!enable) {
            antionView.textColor = "#FFB9F0EA".parseColor()
            // While saving is disabled, an empty handler replaces the save action, so taps on the
            // label do nothing.
            antionView.onNoDoubleClick { }
        } else {
            antionView.textColor = "#FF66C2B9".parseColor()
            antionView.onNoDoubleClick {
                saveAndFinish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun saveAndFinish() {
        if (introduction.length > 1024) {
            introduction = introduction.substring(0, 1024)
        }
        // The extra is added to the activity's own launch intent, which is then returned with
        // result code 1.
        intent.putExtra("spaceIntroduction", introduction)
        setResult(1, intent)
        finish()
    }
}
