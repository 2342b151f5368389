/*
 * Builds the settings screen in code with Anko. It has two lists, general settings and account,
 * each inside a shadowed container, with a filing line at the bottom, a toolbar layered over the
 * top, and a full-screen update dialog that starts hidden. Each list sends its clicks to its own
 * handler. Both handlers share lastClickTime, so the two lists together accept at most one click
 * per second. Actions go to the constructor callbacks or to other activities' start helpers, and
 * the dialog's views carry ids so they can be looked up in the built view tree.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ListItem
import com.torlevia.spacin.components.ListItemsView
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.listItemsView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import java.util.Calendar
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * isLatestVersion picks the label on the update row, showUpdateArrow picks that row's badge value,
 * and accountType picks the badge value on the account-security row. The three callbacks run only
 * from list clicks that pass the one-second guard.
 */
class SettingsUi(
    private val chooseLanguage: () -> Unit,
    private val logout: () -> Unit,
    private val checkUpdate: () -> Unit,
    private val isLatestVersion: Boolean,
    private val showUpdateArrow: Boolean,
    private val accountType: Int
) :
    AnkoComponent<AppCompatActivity> {
    /**
     * Holds the time in milliseconds of the last accepted click on either list, starting at 0 so
     * the first click always passes. It changes only when a click is accepted, so ignored clicks
     * do not extend the wait.
     */
    private var lastClickTime: Long = 0

    /**
     * Maps a row position of the general list to its action, in the same order as the items built
     * in createView: language, push settings, about, update check, feedback. Any other position
     * does nothing.
     */
    private fun onSettingsItemClick(listItems: ListItemsView, ui: AnkoContext<AppCompatActivity>, position: Int) {
        val now = Calendar.getInstance().timeInMillis
        // The check is strict. With an accepted click at 5000 ms, a click at 5800 is dropped (800
        // ≤ 1000), a click at 6000 is also dropped, and one at 6001 is accepted. The same guard
        // applies to the account list, so a click there 500 ms after a general-list click is also
        // dropped.
        if (now - lastClickTime > 1000) {
            lastClickTime = now
            when (position) {
                0 -> chooseLanguage()
                1 -> {
                    // Built from the list view's context rather than the activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is added before starting it.
                    val intent = Intent(listItems.context, SpacePushSettingActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    listItems.context.startActivity(intent)
                }
                2 -> AboutActivity.start(ui.owner)
                3 -> checkUpdate()
                4 -> //用户反馈
                    FeedbackActivity.start(ui.owner)
            }
        }
    }

    /**
     * Account-list counterpart of onSettingsItemClick: position 0 opens account security and
     * position 1 calls the logout callback. The adapter arguments are passed through but not read.
     */
    private fun onAccountItemClick(
        ui: AnkoContext<AppCompatActivity>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        l: Long
    ) {
        val now = Calendar.getInstance().timeInMillis
        if (now - lastClickTime > 1_000) {
            lastClickTime = now
            when (position) {
                0 -> AccountSecurityActivity.start(ui.owner)
                1 -> logout()
            }
        }
    }

    /**
     * Builds the root RelativeLayout. Its children stack in the order added, so the scrolling
     * content is at the bottom, the toolbar is over it, and the update overlay is on top of
     * everything.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            verticalLayout {
                // group title
                textView {
                    text = owner.getString(R.string.settings_general)
                    textSize = 12F
                    textColor = "#FFA5A5A5".parseColor()
                }.lparams {
                    topMargin = dip(10)
                    leftMargin = dip(17)
                }

                // group item 1
                shadowView {
                    setShadowRadius(dip(20).toFloat())
                    shadowColor = "#10000000".parseColor()
                    shadowMarginBottom = dip(20)
                    shadowMarginTop = dip(20)
                    verticalLayout {
                        verticalLayout {
                            listItemsView {
                                id = R.id.settings_normal
                                // The stored language preference is a string index into
                                // list_pref_language_titles. A missing value falls back to "0",
                                // which selects the first title.
                                val sharePref = PreferenceManager.getDefaultSharedPreferences(owner)
                                val language = sharePref.getString("pref_language", "0") ?: ""

                                val languageText = resources
                                    .getStringArray(R.array.list_pref_language_titles)[language.toInt()]

                                // The order of these items defines the positions that
                                // onSettingsItemClick switches on, so reordering here means
                                // reordering the when branches too.
                                listItems = arrayListOf(
                                    ListItem(title = owner.getString(R.string.settings_language), extra = languageText, extraColor = "#FF66C2B9".parseColor(), hasArrow = true),
                                    ListItem(title = owner.getString(R.string.settings_push_setting),extra = "", extraColor = "#FF66C2B9".parseColor(), hasArrow = true),
                                    ListItem(title = owner.getString(R.string.settings_about), extra = owner.packageManager.getPackageInfo(owner.packageName, 0).versionName, extraColor = "#FF66C2B9".parseColor(), hasArrow = true),
                                    ListItem(
                                        title = owner.getString(R.string.settings_update),
                                        extra = if (isLatestVersion) owner.getString(R.string.settings_latest_version) else owner.getString(
                                            R.string.settings_new_version
                                        ),
                                        extraColor = "#CCCCCC".parseColor(),
                                        hasArrow = true,
                                        badgeContent = if (showUpdateArrow) 0 else -1
                                    ),
                                    ListItem(title = owner.getString(R.string.settings_user_feedback), extra = "", extraColor = "#FF66C2B9".parseColor(), hasArrow = true)
                                )
                                setOnItemClickListener { _, _, position, _ ->
                                    onSettingsItemClick(this, ui, position)
                                }
                                // Clearing the divider and its height draws the rows with no
                                // separator lines between them.
                                divider = null
                                dividerHeight = 0
                                backgroundColor = Color.parseColor("#FFFFFF")
                            }
                        }
                    }
                }.lparams {
                    // The negative margin pulls the shadowed group 10 dp up toward the title above
                    // it.
                    topMargin = dip(-10)
                }

                // group title
                textView {
                    text = owner.getString(R.string.settings_account)
                    textSize = 12F
                    textColor = "#FFA5A5A5".parseColor()
                }.lparams{
                    leftMargin = dip(17)
                }

                // group item 2
                shadowView {
                    setShadowRadius(dip(20).toFloat())
                    shadowColor = "#10000000".parseColor()
                    shadowMarginBottom = dip(20)
                    shadowMarginTop = dip(20)
                    verticalLayout {
                        verticalLayout {
                            listItemsView {
                                id = R.id.settings_account

                                // accountType 2 gives the security row badge -1; every other type
                                // gives 0.
                                val changePhoneNumber = if (accountType == 2) -1 else 0
                                // Positions here match onAccountItemClick: 0 is account security,
                                // 1 is the change-account row.
                                listItems = arrayListOf(
                                    ListItem(title = owner.getString(R.string.settings_account_security), hasArrow = true, badgeContent = changePhoneNumber),
                                    ListItem(title = owner.getString(R.string.settings_change_account))
                                )
                                setOnItemClickListener { parent, view, position, itemId ->
                                    onAccountItemClick(ui, parent, view, position, itemId)
                                }
                                divider = null
                                dividerHeight = 0
                                backgroundColor = Color.parseColor("#FFFFFF")
                            }
                        }
                    }
                }.lparams {
                    topMargin = dip(-10)
                }

                // fills the remaining height so the filing text sits at the bottom
                view().lparams {
                    width = wrapContent
                    height = wrapContent
                    weight = 1F
                }

                // This line has its own double-click guard from onNoDoubleClick, separate from
                // lastClickTime.
                textView {
                    id = R.id.tv_filings
                    text = "\u7ca4ICP\u59072021065541\u53f7-3A"
                    textSize = 12F
                    textColor = "#666666".parseColor()

                    onNoDoubleClick {
                        // Opens the page through an ACTION_VIEW intent so an external app handles
                        // it, with NEW_TASK set on the started activity.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://beian.miit.gov.cn"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        ui.owner.startActivity(intent)
                    }
                }.lparams{
                    gravity = Gravity.CENTER
                    bottomMargin = dip(20)
                }
            }.lparams{
                // The 65 dp top margin keeps the lists below the toolbar, which is added later in
                // the same RelativeLayout and so sits over the top of this layout.
                topMargin = dip(65)
                width = matchParent
                height = matchParent
            }

            shadowView {
                val toolbarTitle = ToolbarTitleComponent()
                // ToolbarTitleComponent builds its view through its own AnkoContext and is
                // inserted with theme 0. setTitle runs in the init block, after createView, so the
                // title view already exists.
                ankoView({ toolbarTitle.createView(AnkoContext.create(it)) }, 0) {
                    toolbarTitle.setTitle(ui.owner.getString(R.string.settings_title))
                }
                setShadowRadius(dip(20).toFloat())
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }


            // Full-screen overlay for the update prompt, built hidden. It is added last so it
            // draws above the lists and the toolbar.
            relativeLayout {
                id = R.id.settings_update_layout
                visibility = View.GONE //初始隐藏
                backgroundColor = "#80000000".parseColor()
                // The empty click listener makes the overlay clickable, so taps on the dim
                // background are consumed here and do not reach the lists underneath.
                onClick { }
                relativeLayout {
                    verticalLayout {
                        // This card holds the release text and the update button. Its 140 dp top
                        // margin places it partly under the 162 dp background image added later,
                        // so the image overlaps the card's top 22 dp.
                        cardView {
                            radius = dip(10).toFloat()
                            setCardBackgroundColor("#FFFFFFFF".parseColor())
                            elevation = 0f
                            verticalLayout {
                                textView {
                                    id = R.id.settings_update_version_content
                                    textSize = 14F
                                    textColor = "#333333".parseColor()
                                    // Adds 22 pixels of extra spacing to each line with a
                                    // multiplier of 1.
                                    setLineSpacing(22F,1F)
                                }.lparams{
                                    // margin sets all four sides to 28 dp first, then topMargin
                                    // overrides only the top to 32 dp, so the order of these two
                                    // lines matters.
                                    margin = dip(28)
                                    topMargin = dip(32)
                                    gravity = Gravity.CENTER
                                }

                                cardView {
                                    // The id lets the button be found in the built view tree; no
                                    // click listener is attached to it here.
                                    id = R.id.settings_update_right_now_button
                                    setCardBackgroundColor("#92D4CD".parseColor())
                                    cardElevation = 0f
                                    radius = dip(19).toFloat()
                                    relativeLayout {
                                        textView {
                                            textColor = "#FFFFFF".parseColor()
                                            textSize = 14F
                                            text = owner.getString(R.string.version_update)
                                        }.lparams{
                                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                                            addRule(RelativeLayout.CENTER_VERTICAL)
                                        }
                                    }.lparams{
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    height = dip(38)
                                    width = dip(215)
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(16)
                                }
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }

                        }.lparams {
                            topMargin = dip(140)
                            // The card and the background image use the same scaled-width
                            // expression so their edges line up.
                            width = dip(owner.scaleWidthFromDesign(265))
                            height = wrapContent
                        }

                        // Close button under the card, found by its id; no click listener is
                        // attached to it here.
                        imageView {
                            imageResource = R.drawable.ic_close
                            id =  R.id.settings_not_update_button
                        }.lparams{
                            topMargin = dip(32)
                            width = dip(31)
                            height = dip(31)
                            gravity = Gravity.CENTER
                        }
                    }

                    // Added after the card's vertical layout, so RelativeLayout draws it on top at
                    // the same top-left origin. FIT_XY stretches the picture to exactly the given
                    // height and width.
                    imageView {
                        imageResource = R.drawable.version_update_background
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams {
                        height = dip(162)
                        width = dip(owner.scaleWidthFromDesign(265))
                    }

                    // The 105 dp top margin places the heading and version label inside the 162 dp
                    // background image, above the card that starts at 140 dp.
                    verticalLayout {
                        textView {
                            text = owner.getString(R.string.version_new_version_detected)
                            textSize = 16F
                            textColor = "#FFFFFF".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                            bottomMargin = dip(1)
                        }

                        cardView {
                            radius = dip(3).toFloat()
                            setCardBackgroundColor("#FFFFFF".parseColor())
                            elevation = 0f

                            textView {
                                // Left empty here; the version string is expected to be filled in
                                // through this id.
                                id = R.id.settings_update_version_number
                                textColor = "#66C2B9".parseColor()
                                textSize = 11F
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                horizontalMargin = dip(1)
                                margin = dip(4)
                            }

                        }.lparams {
                            height = wrapContent
                            width = wrapContent
                            gravity = Gravity.CENTER
                        }
                    }.lparams{
                        topMargin = dip(105)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }

                }.lparams{
                    // Centering both ways places the whole dialog group in the middle of the
                    // dimmed overlay.
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            // Sets the white background on the root RelativeLayout, behind all of its children.
            backgroundColor = Color.parseColor("#FFFFFF")
        }
    }
}
