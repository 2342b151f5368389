package com.torlevia.spacin.activities

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class AboutUI : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {
            verticalLayout {
                imageView(R.drawable.ic_logo) {

                }.lparams() {
                    width = dip(100)
                    height = dip(100)
                    topMargin = dip(80)
                    gravity = Gravity.CENTER
                }
                textView {
                    // The version comes from the package manager's record for the owning
                    // activity's own package, with flags 0, so it reflects the installed build
                    // rather than a value in the code.
                    val version = owner.packageManager
                            .getPackageInfo(owner.packageName, 0)
                            .versionName
                    // Three spaces separate the name from the version, so a version of 1.2.0 shows
                    // as the app name, three spaces, then 1.2.0, all on one line.
                    text = context.getString(R.string.app_name) + "   " + version
                    textSize = 18f
                    textColor = "#FF555555".parseColor()
                    singleLine = true
                }.lparams {
                    topMargin = dip(17)
                    gravity = Gravity.CENTER
                }
                view {

                }.lparams {
                    weight = 1f
                }
                linearLayout {
                    textView {
                        textColor = "#FF66C2B9".parseColor()
                        textSize = 12f
                        text = context.getString(R.string.settings_about_user_agreement)
                        onNoDoubleClick {
                            val intent = Intent(owner, ProtocolActivity::class.java)
                            // This extra is the only thing that distinguishes this handler from
                            // the privacy-policy handler below.
                            intent.putExtra("protocolType", "USER_AGREEMENT")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            owner.startActivity(intent)
                        }
                    }
                    textView {
                        // A light grey bar with 8dp on each side separates the two links.
                        text = "|"
                        textSize = 12f
                        textColor = "#FFE3E4E6".parseColor()
                    }.lparams {
                        horizontalMargin = dip(8)
                    }
                    textView {
                        textSize = 12f
                        textColor = "#FF66C2B9".parseColor()
                        text = context.getString(R.string.settings_about_privacy_policy)
                        onNoDoubleClick {
                            val intent = Intent(owner, ProtocolActivity::class.java)
                            intent.putExtra("protocolType", "PRIVACY_POLICY")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            owner.startActivity(intent)
                        }
                    }
                }.lparams {
                    bottomMargin = dip(6)
                    gravity = Gravity.CENTER
                }
                textView {
                    textSize = 12f
                    textColor = "#FFCCCCCC".parseColor()
                    text = context.getString(R.string.settings_copyright)
                }.lparams {
                    bottomMargin = dip(26)
                    gravity = Gravity.CENTER
                }
            }.lparams {
                height = matchParent
                width = matchParent
                // A 55dp offset keeps the logo and text clear of the toolbar, which is drawn on
                // top of this column.
                topMargin = dip(55)
            }
            shadowView {
                toolbarTitleComponent {
                    setTitle(owner.getString(R.string.settings_about))
                }
                // The shadow radius and bottom margin are both 20dp, and the colour is a mostly
                // transparent black.
                shadowRadius = dip(20)
                shadowMarginBottom = dip(20)
                shadowColor = "#10000000".parseColor()
            }
        }
    }
}
