/*
 * Lets the user type a place's name and description and returns it as a SpaceAddress, or shows a
 * given address read-only. initViews builds the Anko layout, then either fills and locks both
 * fields and hides confirm, or wires confirm to confirm(), which checks the name and finishes with
 * the result. The two start helpers choose the mode: without an extra and for a result to pick,
 * with the "address" extra and no result to view.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.SpaceAddress
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.*
import org.jetbrains.anko.internals.AnkoInternals
import com.torlevia.spacin.util.onNoDoubleClick

/**
 * Picks the place of an address for SelectAddressActivity, or shows a space's address (extra
 * "address"). No map service is reached from the app here, so the place is the one the user types:
 * its name and street. Confirming returns it as the SpaceAddress extra "address" with RESULT_OK.
 */
class AddressMapActivity : RxReturnableActivity() {

    override fun initViews() {
        AddressMapUi().setContentView(this)
        // Null when the extra is absent, which is how picking mode is told apart from viewing
        // mode.
        val shown = intent.getSerializableExtra("address") as SpaceAddress?
        if (shown != null) {
            findViewById<EditText>(R.id.et_address).apply {
                setText(shown.name)
                isEnabled = false
            }
            findViewById<EditText>(R.id.et_address_des).apply {
                // The parts are joined with no separator; for example district "D" and fullAddress
                // "No. 5" read "DNo. 5".
                setText(shown.province + shown.city + shown.district + shown.fullAddress + shown.detailNotInFullAddress)
                isEnabled = false
            }
            // With confirm hidden, viewing mode never sets a result.
            findViewById<View>(R.id.tv_confirm).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tv_confirm).onNoDoubleClick { confirm() }
        }
    }

    private fun confirm() {
        // Trimming makes a name of only spaces count as empty.
        val name = findViewById<EditText>(R.id.et_address).text.toString().trim()
        val detail = findViewById<EditText>(R.id.et_address_des).text.toString().trim()
        // An empty name shows a toast and keeps the screen open with no result set.
        if (name.isEmpty()) {
            toast(getString(R.string.map_address_no_enter))
            return
        }
        // Only name, detailAddress and fullAddress are set; every other field keeps the default of
        // a new SpaceAddress.
        val address = SpaceAddress()
        address.name = name
        address.detailAddress = detail
        // For example, name "Park" and detail "Gate 2" give fullAddress "ParkGate 2".
        address.fullAddress = name + detail
        val data = Intent()
        data.putExtra("address", address)
        // The caller reads the "address" extra in its onActivityResult under the request code it
        // passed to start.
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private class AddressMapUi : AnkoComponent<AppCompatActivity> {
        override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
            relativeLayout {
                backgroundColor = "#F6F6F6".parseColor()
                verticalLayout {
                    backgroundColor = Color.WHITE
                    editText {
                        // This id and et_address_des must match the ids looked up in initViews and
                        // confirm.
                        id = R.id.et_address
                        hint = owner.getString(R.string.address_content_address_name)
                        textSize = 15f
                        background = null
                        singleLine = true
                    }.lparams(matchParent, dip(48)) {
                        horizontalMargin = dip(16)
                    }
                    // Unlike the one-line name field, the description can grow past its 48dp
                    // minimum height.
                    editText {
                        id = R.id.et_address_des
                        hint = owner.getString(R.string.address_content_address_des)
                        textSize = 15f
                        background = null
                        minimumHeight = dip(48)
                    }.lparams(matchParent, wrapContent) {
                        horizontalMargin = dip(16)
                    }
                    textView(owner.getString(R.string.confirm)) {
                        id = R.id.tv_confirm
                        gravity = Gravity.CENTER
                        textSize = 16f
                        textColor = Color.WHITE
                        backgroundColor = "#66C2B9".parseColor()
                    }.lparams(matchParent, dip(44)) {
                        margin = dip(16)
                    }
                }.lparams(matchParent, wrapContent) {
                    // The toolbar is added last, over the top of this RelativeLayout, so the form
                    // starts 55dp down.
                    topMargin = dip(55)
                }

                // The toolbar is built by its own component and added as the last child, so it is
                // drawn above the form.
                val toolbarTitle = ToolbarTitleComponent()
                val toolbarView = toolbarTitle.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                toolbarTitle.setTitle(owner.getString(R.string.address_edit_title))
                AnkoInternals.addView(this, toolbarView)
            }
        }
    }

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AddressMapActivity::class.java), requestCode)
        }

        fun start(activity: Activity, address: SpaceAddress) {
            activity.startActivity(Intent(activity, AddressMapActivity::class.java).putExtra("address", address))
        }
    }
}
