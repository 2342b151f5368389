/*
 * Lets the user view and edit one address (a region line picked on a map, a free-text description
 * and a name) and hands the edited SpaceAddress back to the caller under the "address" extra.
 * start() packs the address, spaceId and isFormSpace flag into the intent, and initViews reads
 * them back, derives newAddress, builds the Anko UI that assigns the view fields, shows any given
 * address and snapshots the three texts. The current address can be replaced from the map screen
 * (request code 100) or from the space's stored address list. saveAddress copies the fields back
 * into the held object, optionally persists it through MallRepository, sets the result and
 * finishes. onBackPressed compares the texts against the snapshot to decide whether to prompt
 * first.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.SpaceAddress
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SelectAddressActivity : RxReturnableActivity() {
    companion object {
        /**
         * The extra keys written here must match the ones initViews reads; the caller gets the
         * edited address back in its own onActivityResult under requestCode.
         */
        fun start(activity: Activity, address: SpaceAddress?, spaceId: Long, formSpace: Boolean, requestCode: Int) {
            val intent = Intent(activity, SelectAddressActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("isFormSpace", formSpace)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The object being edited: showAddress replaces it and saveAddress mutates it in place, so the
     * result extra carries this same instance.
     */
    private var address: SpaceAddress? = null
    private lateinit var tvAddress: TextView
    private lateinit var etAddressDes: EditText
    private lateinit var etAddressName: EditText
    private var actionView: TextView? = null
    private var spaceId: Long = 0
    private var formSpace: Boolean = false
    /**
     * True only when isFormSpace is false and spaceId is 0. It chooses between saveUserAddress and
     * saveSpaceAddress and decides which toolbar and bottom buttons the UI builds.
     */
    private var newAddress: Boolean = false
    //之前原始状态
    private var originalValues = ArrayList<String>()

    /**
     * Compares by index against the snapshot taken in initViews, so it must not run before that.
     * Example: the snapshot holds description "Gate 2" and the user types "Gate 3", so the second
     * comparison fails and this returns true.
     */
    private fun hasUnsavedEdits(): Boolean {
        if (!(originalValues[0] == tvAddress.text.toString() &&
                originalValues[1] == etAddressDes.text.toString() &&
                originalValues[2] == etAddressName.text.toString())) {
            return true
        }
        return false
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread; bindToLifecycle ties the
     * subscription to this activity's lifecycle. The list is handed to onAddressLoaded.
     */
    private fun loadSpaceAddress() {
        MallRepository
            .getSpaceAddressList(spaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { onAddressLoaded(it) }
    }


    /**
     * 100 is the request code the map row passes to AddressMapActivity.start. A returned address
     * replaces the current one and refills all three fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val address = data.getSerializableExtra("address") as SpaceAddress?
            if (address != null)
                showAddress(address)
        }
    }

    /**
     * Three cases: edits outside the space flow ask whether to discard them; edits in the space
     * flow offer to save; no edits leave at once. The "continue" button has an empty handler, so
     * the dialog just closes and the screen stays.
     */
    override fun onBackPressed() {
        if (!formSpace && hasUnsavedEdits()) {
            alert(getString(R.string.discard_changes)){
                negativeButton(getString(R.string.discard)){
                    super.onBackPressed()
                }
                positiveButton(getString(R.string.continuee)){

                }
            }.show()
        } else if (formSpace && hasUnsavedEdits()) {
            alert(getString(R.string.map_address_is_save)){
                negativeButton(getString(R.string.cancel)){
                    super.onBackPressed()
                }
                positiveButton(getString(R.string.save)){
                    // saveAddress(true) finishes the activity itself, so no back call is needed
                    // here.
                    saveAddress(true)
                }
            }.show()
        }else{
            super.onBackPressed()
        }
    }

    override fun initViews() {
        this.address = intent.getSerializableExtra("address") as SpaceAddress?
        this.spaceId = intent.getLongExtra("spaceId", 0)
        this.formSpace = intent.getBooleanExtra("isFormSpace", false)
        // Example: isFormSpace false with spaceId 0 gives true; spaceId 5, or isFormSpace true,
        // gives false.
        this.newAddress = !formSpace && spaceId == 0L

        // Must run before showAddress and the snapshot below, because building the UI is what
        // assigns the lateinit view fields.
        UI().setContentView(this)

        address?.let {
            this.showAddress(it)
        }
        // The snapshot is taken after showAddress so that a prefilled address does not count as an
        // edit. It must come after setContentView, which assigns the lateinit fields. The order
        // (address, description, name) is the order hasUnsavedEdits compares by index.
        originalValues.add(tvAddress.text.toString())
        originalValues.add(etAddressDes.text.toString())
        originalValues.add(etAddressName.text.toString())
    }

    /**
     * Only code 0 shows the success toast; any other code shows nothing.
     */
    private fun onNewAddressSaved(it: LogicResult<*>) {
        if (it.code == 0) {
            Toast.makeText(this, getString(R.string.setting_success),Toast.LENGTH_SHORT).show()
        }
    }

    private fun onEditSaved(it: LogicResult<*>) {
        if (it.code == 0) {
            Toast.makeText(this, getString(R.string.setting_success),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the first entry of a non-empty list is shown. A null or empty list shows the "no
     * address set" toast and keeps the current fields.
     */
    private fun onAddressLoaded(it: LogicResult<*>) {
        if (!(it.data as List<*>?).isNullOrEmpty()) {
            val list = it.data as List<SpaceAddress>
            showAddress(list[0])
        } else {
            Toast.makeText(this,getString(R.string.address_space_no_set),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The region parts are joined with no separator. Example: "P" + "C" + "D" + "Street 1" shows
     * "PCDStreet 1", which saveAddress later splits back by prefix. The snapshot is not updated
     * here, so an address loaded later counts as an unsaved edit.
     */
    private fun showAddress(address: SpaceAddress) {
        this.address = address
        tvAddress.text = address.province + address.city + address.district + address.fullAddress
        etAddressDes.text = SpannableStringBuilder(address.detailAddress)
        etAddressName.text = SpannableStringBuilder(address.name)
    }

    /**
     * If nothing has been picked yet, this toasts and returns without finishing, so the user stays
     * on the screen.
     */
    fun saveAddress(save:Boolean /*保存地址,false 仅将地址添加到页面地址*/) {
        val p = address
        if (p == null) {
            Toast.makeText(this, getString(R.string.map_address_no_enter), Toast.LENGTH_SHORT).show()
            return
        }
        // The text view shows the region parts plus fullAddress, so its text is stored first and
        // the region prefix is stripped off below. Example: text "PCDStreet 1" with prefix "PCD"
        // leaves fullAddress "Street 1".
        p.fullAddress = tvAddress.text.toString()
        var prefix = address?.province.toString() + address?.city + address?.district

        val fullAddress = address?.fullAddress
        // If the text does not start with the prefix, fullAddress keeps the whole displayed text.
        if (fullAddress != null && fullAddress.startsWith(prefix)) {
            address?.fullAddress = fullAddress.substring(prefix.length)
        }

        address?.detailAddress = etAddressDes.text.toString()
        address?.name = etAddressName.text.toString()

        // Inside the subscribe lambdas below, it is the LogicResult, not the address. The save
        // request runs asynchronously while the result is set and finish() is called right away.
        address?.let {
            if (save){
                // A new address is stored for the current user, whose id comes from MeService;
                // otherwise it is stored under spaceId.
                if (newAddress){
                    MallRepository
                        .saveUserAddress(MeService.getSelfFromDb()?.userId,it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onNewAddressSaved(it) }, {})
                }else{
                    MallRepository
                        .saveSpaceAddress(spaceId,it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onEditSaved(it) }, {})
                }
            }
            // The result is set whether or not the address was persisted, so save false still
            // returns the edited address.
            val intent = Intent()
            intent.putExtra("address", address)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Assigns tvAddress, etAddressDes, etAddressName and, in the save case, actionView while the
     * views are created, which is why setContentView must precede any read of them.
     */
    inner class UI : AnkoComponent<SelectAddressActivity> {
        override fun createView(ui: AnkoContext<SelectAddressActivity>): View = with(ui) {
            verticalLayout {
                backgroundColor = "#f6f6f6".parseColor()
                relativeLayout {
                    val toolbarTitle = ToolbarTitleComponent()
                    val toolbar = toolbarTitle.createView(AnkoContext.create(context))
                    toolbarTitle.setTitle(getString(R.string.address_edit_title))
                    addView(toolbar)
                    // Right-hand toolbar action: a delete label for a new address; a confirm label
                    // outside the space flow; nothing in the space flow.
                    if (newAddress){
                        textView {
                            text = getString(R.string.delete)
                            textColor = "#555555".parseColor()
                            textSize = 15f
                            padding = dip(10)
                            onNoDoubleClick {
                                //TODO 删除
                            }
                        }.lparams{
                            rightMargin = dip(6)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }else if (!formSpace) {
                        textView {
                            text = getString(R.string.confirm_to_sure)
                            textColor = "#555555".parseColor()
                            textSize = 15f
                            padding = dip(10)
                            onNoDoubleClick {
                                // Confirm applies the edits and returns them without persisting.
                                saveAddress(false)
                            }
                        }.lparams{
                            rightMargin = dip(6)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }
                }
                addView(DividerLayout().createView(AnkoContext.create(context)))
                verticalLayout {
                    // -2 is WRAP_CONTENT; width and height are then set explicitly to match the
                    // parent and wrap the content.
                    layoutParams = LinearLayout.LayoutParams(-2,-2).apply {
                        topMargin = dip(16)
                        width = matchParent
                        height = wrapContent
                    }
                    backgroundColor = Color.WHITE
                    addView(DividerLayout().createView(AnkoContext.create(context)))
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(16)
                        textView {
                            id = R.id.et_address
                            textSize = 16f
                            textColor = "#555555".parseColor()
                            hintTextColor = "#cccccc".parseColor()
                            hint = getString(R.string.address_content_address)
                            backgroundColor = Color.WHITE
                            gravity = Gravity.CENTER_VERTICAL
                            verticalPadding = dip(12)
                            tvAddress = this
                        }.lparams(width = 0, weight = 1f)
                        imageView {
                            setImageResource(R.drawable.ic_space_location)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(16), dip(16))
                        // 打开地图选择地址
                        onNoDoubleClick {
                            AddressMapActivity.start(owner, 100)
                        }
                    }
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1) {
                        leftMargin = dip(16)
                    }
                    editText {
                        id = R.id.et_address_des
                        horizontalPadding = dip(16)
                        textSize = 16f
                        textColor = "#555555".parseColor()
                        hintTextColor = "#cccccc".parseColor()
                        hint = getString(R.string.address_content_address_des)
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_VERTICAL
                        etAddressDes = this
                    }
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1) {
                        leftMargin = dip(16)
                    }
                    editText {
                        id = R.id.et_name
                        horizontalPadding = dip(16)
                        textSize = 16f
                        textColor = "#555555".parseColor()
                        hintTextColor = "#cccccc".parseColor()
                        hint = getString(R.string.address_content_address_name)
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_VERTICAL
                        etAddressName = this
                    }
                    addView(DividerLayout().createView(AnkoContext.create(context)))
                }
                // In the space flow, or for a new address, the bottom button persists and
                // finishes. Otherwise it loads the space's stored address into the fields without
                // saving or finishing.
                if (formSpace || newAddress){
                    textView {
                        id = R.id.tv_confirm
                        text = getString(R.string.save)
                        textSize = 15f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                        backgroundResource = R.drawable.background_button_cyan
                        actionView = this
                        onNoDoubleClick {
                            saveAddress(true)
                        }
                    }.lparams(width = matchParent, height = dip(36)) {
                        margin = dip(16)
                    }
                }else {
                    textView {
                        id = R.id.button_confirm
                        text = getString(R.string.address_content_use_space)
                        textSize = 15f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                        backgroundResource = R.drawable.background_button_cyan
                        onNoDoubleClick {
                            loadSpaceAddress()
                        }
                    }.lparams(width = matchParent, height = dip(36)) {
                        margin = dip(16)
                    }
                }
            }
        }
    }

}
