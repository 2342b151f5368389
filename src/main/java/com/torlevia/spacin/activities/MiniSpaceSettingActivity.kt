/*
 * Lets the user edit two boolean settings, whether the space is internal and whether members join
 * directly, and hands any change back to the calling activity. Launcher.start puts both values
 * into the intent as "isInner" and "isDirect" extras and starts this activity for a result.
 * initViews copies the extras into innerSpace and directJoin, builds the SettingUi layout and
 * wires each row to a bottom-select dialog. The row listeners write the chosen option back into
 * those fields. onBackPressed compares the fields with the original extras and returns them only
 * when something changed.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * 包含空间
 */
class MiniSpaceSettingActivity : RxReturnableActivity() {

    /**
     * Current inner-space choice. It is seeded from the "isInner" extra, overwritten by
     * TypeSelectListener, and read both by SettingUi for the row's first label and by
     * onBackPressed.
     */
    var innerSpace = false

    /**
     * Current join choice. It follows the same path as innerSpace, using the "isDirect" extra and
     * JoinSelectListener.
     */
    var directJoin = false

    override fun onBackPressed() {
        val inner = intent.getBooleanExtra("isInner", false)
        val direct = intent.getBooleanExtra("isDirect", false)
        // A result is set only when at least one value differs from the launch extras. Otherwise
        // the activity finishes without setResult, so the caller gets RESULT_CANCELED. For
        // example, launching with isInner=false and isDirect=true and then picking the internal
        // option returns RESULT_OK with isInner=true and isDirect=true.
        if (inner != innerSpace || direct != directJoin) {
            val data = Intent()
            data.putExtra("isInner", innerSpace)
            data.putExtra("isDirect", directJoin)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    override fun initViews() {
        // The fields must be filled before setContentView, because SettingUi reads them to choose
        // each row's initial label. In the other order both rows would show the labels for false.
        innerSpace = intent.getBooleanExtra("isInner", false)
        directJoin = intent.getBooleanExtra("isDirect", false)
        SettingUi().setContentView(this)
        // The cancel text is given to both listeners so they can recognise a cancel selection and
        // ignore it.
        val cancel = getString(R.string.cancel)
        // The ?.let skips wiring the click handler if the row view is not found.
        findViewById<View>(R.id.view_type)?.let { typeView ->
            typeView.onNoDoubleClick {
                val inner = getString(R.string.mini_included_space_internal)
                val exter = getString(R.string.mini_included_space_external)
                // The options are internal then external. The listener decides by comparing the
                // chosen text with the internal string, not by position.
                CommonBottomSelectFragment.show(
                    this@MiniSpaceSettingActivity,
                    arrayListOf(inner, exter),
                    TypeSelectListener(cancel, typeView, this@MiniSpaceSettingActivity, inner)
                )
            }
        }

        findViewById<View>(R.id.view_join)?.let { joinView ->
            joinView.onNoDoubleClick {
                val justJoin = getString(R.string.mini_included_space_just_join)
                val click = getString(R.string.mini_included_space_click_join)
                // The options are direct join then click-to-join. JoinSelectListener compares the
                // chosen text with the direct-join string.
                CommonBottomSelectFragment.show(
                    this@MiniSpaceSettingActivity,
                    arrayListOf(justJoin, click),
                    JoinSelectListener(cancel, joinView, this@MiniSpaceSettingActivity, justJoin)
                )
            }
        }
    }

    /**
     * Nested rather than inner, so the activity it updates is passed in explicitly, together with
     * the row whose label it rewrites.
     */
    class TypeSelectListener(private val cancelText: String, private val view: View, private val activity: MiniSpaceSettingActivity, private val innerItem: String) : CommonBottomSelectFragment.ItemSelectListener {


        override fun onItemSelected(position: Int, content: String) {
            // A selection equal to the cancel text returns early, leaving both the label and the
            // field unchanged.
            if (cancelText == content) {
                return
            }
            (view.findViewById<View>(R.id.text) as? TextView)?.text = content
            // Any non-cancel choice other than the internal text, such as the external option,
            // sets innerSpace to false.
            activity.innerSpace = innerItem == content
        }

    }

    class JoinSelectListener(private val cancelText: String, private val view: View, private val activity: MiniSpaceSettingActivity, private val justJoinItem: String) : CommonBottomSelectFragment.ItemSelectListener {

        /**
         * Mirrors TypeSelectListener for the join row.
         */
        override fun onItemSelected(position: Int, content: String) {
            if (cancelText == content) {
                return
            }
            (view.findViewById<View>(R.id.text) as? TextView)?.text = content
            // Only the direct-join text sets directJoin to true. The click-to-join option sets it
            // to false.
            activity.directJoin = justJoinItem == content
        }

    }

    companion object Launcher {

        /**
         * The code is the request code the caller receives back with this activity's result.
         */
        fun start(activity: Activity, isInner: Boolean, isDirect: Boolean, code: Int) {
            val intent = Intent(activity, MiniSpaceSettingActivity::class.java)
            intent.putExtra("isInner", isInner)
            intent.putExtra("isDirect", isDirect)
            activity.startActivityForResult(intent, code)
        }
    }

    /**
     * Inner so it can read innerSpace and directJoin when building the initial row labels.
     */
    inner class SettingUi : AnkoComponent<MiniSpaceSettingActivity> {
        override fun createView(ui: AnkoContext<MiniSpaceSettingActivity>): View {
            return with(ui) {
                verticalLayout {
                    backgroundColor = "#F0F1F2".parseColor()

                    verticalLayout {
                        // The title is set on the component after its view is created, before it is added
                        val toolbar = ToolbarTitleComponent()
                        ankoView({ toolbar.createView(AnkoContext.create(it)) }, 0) {
                            toolbar.setTitle(ui.owner.getString(R.string.mini_edit_space_title))
                        }
                        ankoView({ DividerLayout().createView(AnkoContext.create(it)) }, 0) {}
                    }.lparams {
                        bottomMargin = dip(20)
                    }

                    ankoView({ DividerLayout().createView(AnkoContext.create(it)) }, 0) {}
                    linearLayout {
                        // This id is what initViews looks up to attach the type dialog.
                        id = R.id.view_type
                        backgroundColor = "#ffffff".parseColor()
                        horizontalPadding = dip(16)
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            text = this@MiniSpaceSettingActivity.getString(R.string.mini_edit_space_type)
                            textSize = 16f
                            textColor = "#555555".parseColor()
                        }.lparams {
                            weight = 1f
                        }
                        textView {
                            id = R.id.text
                            // Shows the internal label when innerSpace is true, otherwise the
                            // external label, matching the options the dialog offers.
                            text = ui.owner.getString(if (innerSpace) R.string.mini_included_space_internal else R.string.mini_included_space_external)
                            textSize = 13f
                            textColor = "#cccccc".parseColor()
                        }
                        imageView {
                            imageResource = R.drawable.ic_arrow
                            setColorFilter("#aaaaaa".parseColor())
                        }.lparams {
                            width = dip(6)
                            height = dip(11)
                            leftMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(48)
                    }

                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams {
                        // A raw height of 1 makes a one-pixel divider rather than one dip.
                        height = 1
                        width = matchParent
                        horizontalMargin = dip(16)
                    }

                    linearLayout {
                        // This id is what initViews looks up to attach the join dialog.
                        id = R.id.view_join
                        backgroundColor = "#ffffff".parseColor()
                        horizontalPadding = dip(16)
                        gravity = Gravity.CENTER_VERTICAL
                        // Unlike the fixed 48dp type row, this row uses wrapContent with a 48dp
                        // minimum, so it can grow when the value text, capped at 300dp wide, runs
                        // to more lines.
                        minimumHeight = dip(48)
                        textView {
                            text = this@MiniSpaceSettingActivity.getString(R.string.mini_edit_space_join_way)
                            textSize = 16f
                            textColor = "#555555".parseColor()
                        }.lparams {
                            weight = 1f
                            // Pins the title to the top with a 16dp margin, so it stays in place
                            // when the row grows taller than its minimum.
                            gravity = Gravity.TOP
                            topMargin = dip(16)
                        }
                        textView {
                            id = R.id.text
                            textSize = 13f
                            text = ui.owner.getString(if (directJoin) R.string.mini_included_space_just_join else R.string.mini_included_space_click_join)
                            textColor = "#cccccc".parseColor()
                            maxWidth = dip(300)
                            rightPadding = dip(16)
                        }
                        imageView {
                            imageResource = R.drawable.ic_arrow
                            setColorFilter("#aaaaaa".parseColor())
                        }.lparams {
                            width = dip(6)
                            height = dip(11)
                            leftMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }

                    ankoView({ DividerLayout().createView(AnkoContext.create(it)) }, 0) {}

                }
            }

        }
    }
}
