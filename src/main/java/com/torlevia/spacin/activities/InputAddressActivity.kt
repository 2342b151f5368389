/*
 * Collects a receiver name, an 11-digit phone number, a region and a street address, and saves
 * them as a new or edited delivery address. The three-level region picker reads a bundled JSON
 * asset into parallel province, city and district lists, and the pick yields the code that is sent
 * to the repository. When the entered values differ from a snapshot taken after prefill, leaving
 * asks for confirmation first. A successful save returns the saved address to the caller under the
 * "data" extra.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.AreaBean
import com.torlevia.spacin.bean.UserReceiveAddress
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.AssetReader
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.stripLeadingNonWord
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class InputAddressActivity : RxReturnableActivity() {

    /**
     * The order matters. setContentView assigns the lateinit views. loadAreaData must fill the
     * lists before initPickerView passes them to setPicker. bindViews needs areaItemView and the
     * edit texts, and it takes the back-navigation snapshot only after prefilling them.
     */
    override fun initViews() {
        AddressListUi().setContentView(this)
        loadAreaData()
        initPickerView()
        bindViews()
    }

    /**
     * Built in initPickerView. The area row's click handler shows it.
     */
    private lateinit var pickerView: com.bigkoo.pickerview.view.OptionsPickerView<Any>

    /**
     * Stays null when the caller passed no "address" extra. Its id is then sent as null on save.
     */
    private var receiveAddress: UserReceiveAddress? = null

    /**
     * These three lists are parallel, indexed as provinces[p], cities[p][c] and
     * districts[p][c][d], which is the shape the three-wheel picker expects. Every province and
     * city gets at least one child, so every index path the picker offers resolves.
     */
    private var provinces: MutableList<AreaBean> = mutableListOf()

    private var cities: MutableList<MutableList<AreaBean>> = mutableListOf()

    private var districts: MutableList<MutableList<MutableList<AreaBean>>> = mutableListOf()

    private lateinit var receiverEdit: EditText

    private lateinit var contactEdit: EditText

    private lateinit var addressEdit: EditText

    /**
     * Region code sent on save. It comes from the prefilled address or from the last picker
     * confirmation and stays empty until one of those sets it.
     */
    private var adCode: String = ""

    private lateinit var areaItemView: View

    private lateinit var areaTextView: TextView

    /**
     * Expects a JSON array of provinces, each with name, code and cityList. Each city carries
     * name, code and areaList, and each area carries name and code. If any of these fields is
     * missing, the asString or asJsonArray call throws.
     */
    private fun loadAreaData() {
        val data = AssetReader().readAsset(this, "json/BRCity.json")
        val provinceArray = JsonParser().parse(data).asJsonArray//构造一个JsonParser对象
        provinceArray.forEach {
            val cityList: ArrayList<AreaBean> = ArrayList()
            val districtList: ArrayList<MutableList<AreaBean>> = ArrayList()

            val provinceObject = it as JsonObject
            val provinceBean = AreaBean()
            provinceBean.name = provinceObject.get("name").asString
            provinceBean.code = provinceObject.get("code").asString

            provinceObject.get("cityList").asJsonArray.forEach { item ->
                val cityObj = item as JsonObject
                val cityBean = AreaBean()
                cityBean.name = cityObj.get("name").asString
                cityBean.code = cityObj.get("code").asString

                // Districts are added to the city's own list first. itemList below copies them
                // into the picker's district level.
                cityObj.get("areaList").asJsonArray.forEach { j ->
                    val areaObj = j as JsonObject
                    val areaBean = AreaBean()
                    areaBean.name = areaObj.get("name").asString
                    areaBean.code = areaObj.get("code").asString
                    cityBean.list.add(areaBean)
                }
                provinceBean.list.add(cityBean)
                //无地级市特殊处理 data
                if (cityBean.list.isNullOrEmpty()) {
                    // A city with an empty areaList gets one placeholder district that carries
                    // only the city's code. Picking that city therefore sets adCode to the city
                    // code.
                    val areaBean = AreaBean()
                    areaBean.code = cityBean.code
                    cityBean.list.add(areaBean)
                }
                //市
                cityList.add(cityBean)
                // A fresh list holding the same AreaBean elements. Later changes to cityBean.list
                // do not change the picker data.
                val itemList = ArrayList<AreaBean>()
                itemList.addAll(cityBean.list)
                //区
                districtList.add(itemList)
            }
            provinces.add(provinceBean)
            //无省级市处理
            if (cityList.isNullOrEmpty()) {
                // A province with an empty cityList gets one placeholder city that carries the
                // province code, so cities[p] is never empty.
                val cityBean = AreaBean()
                cityBean.code = provinceBean.code
                cityBean.list.add(cityBean)
                cityList.add(cityBean)
            }
            // This runs only when no city was parsed. The placeholder city list then also serves
            // as the province's single district column.
            if (districtList.isNullOrEmpty()) {
                districtList.add(cityList)
            }
            //市
            cities.addAll(listOf(cityList))
            //区
            districts.addAll(listOf(districtList))
        }
    }

    /**
     * Holds the receiver, contact, area and address texts, in that order, as they stood after
     * bindViews. onBackPressed compares indexes 0 to 3 against the current values.
     */
    private val initialValues: ArrayList<String> = ArrayList()

    private fun bindViews() {
        // Requires the CommonTextItem view to contain a TextView with id text2. Otherwise the
        // non-null assertion throws.
        areaTextView = (areaItemView.findViewById<View>(R.id.text2) as? TextView)!!
        val address = intent.getSerializableExtra("address")
        if (address is UserReceiveAddress) receiveAddress = address

        receiveAddress?.let {

            // The detail field is prefilled with the full address, the detail address and the name
            // joined with no separator.
            val street = it.getFullAddress() + it.getDetailAddress() + it.getName()
            adCode = it.getAdcode()
            receiverEdit.text = SpannableStringBuilder(it.getReceiverName())
            contactEdit.text = SpannableStringBuilder(it.getPhone())
            // This builds the label the same way the picker does: the province alone when the city
            // has the same name, otherwise province plus city, then the district. For example,
            // province "A", city "A" and district "X" give "AX".
            val areaString = if (it.getProvince() == it.getCity()) it.getProvince() else it.getProvince() + it.getCity()

            areaTextView.text = areaString + it.getDistrict()


            addressEdit.text = SpannableStringBuilder(street)
        }
        // The snapshot is taken even when nothing was prefilled, so on a new address it records
        // the empty initial texts.
        initialValues.add(receiverEdit.text.toString())
        initialValues.add(contactEdit.text.toString())
        initialValues.add(areaTextView.text.toString())
        initialValues.add(addressEdit.text.toString())
    }

    /**
     * Goes straight back only when all four current texts match the snapshot. Any difference,
     * including a region picked and then picked back, shows a confirm dialog instead.
     */
    override fun onBackPressed() {
        if (
                initialValues[0] == receiverEdit.text.toString() &&
                initialValues[1] == contactEdit.text.toString() &&
                initialValues[2] == areaTextView.text.toString() &&
                initialValues[3] == addressEdit.text.toString()
        ) super.onBackPressed()
        else {
            // Anko's alert takes the message first and the title second. The literal message is
            // used only when the locale language is not English.
            val isEnglish = resources.configuration.locale.language == "en"
            alert(
                    if (isEnglish) "" else "\u8fd4\u56de\u540e\u5185\u5bb9\u5c06\u65e0\u6cd5\u6062\u590d", getString(R.string.address_change_tips),
                    init = {
                        positiveButton(getString(R.string.confirm_to_sure)) {
                            // Calls the activity's own back handling directly, bypassing the
                            // comparison above, so confirming always leaves.
                            super.onBackPressed()
                        }
                        negativeButton(getString(R.string.cancel)){}
                    }
            ).show()
        }
    }

    /**
     * Builds the screen in code. From top to bottom it holds a toolbar, a divider, the form block
     * with 16dp side margins, a flexible spacer and the save button. It also assigns the lateinit
     * fields receiverEdit, contactEdit, areaItemView and addressEdit as a side effect.
     */
    inner class AddressListUi : AnkoComponent<InputAddressActivity> {
        override fun createView(ui: AnkoContext<InputAddressActivity>): View = with(ui) {
            verticalLayout {
                val toolbar = ToolbarTitleComponent()
                ankoView({ toolbar.createView(AnkoContext.create(it)) }, theme = 0) {
                    toolbar.setTitle(owner.getString(R.string.address_list_title))
                }
                val divider = DividerLayout()
                ankoView({ divider.createView(AnkoContext.create(it)) }, theme = 0) {}
                verticalLayout {
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView(getString(R.string.shop_order_address_receiver)) {
                            textColor = "#555555".parseColor()
                            textSize = 16f
                        }
                        receiverEdit = editText {
                            id = R.id.et_name
                            gravity = Gravity.RIGHT
                            hintTextColor = "#aaaaaa".parseColor()
                            textColor = "#555555".parseColor()
                            textSize = 13f
                            hint = this@InputAddressActivity.getString(R.string.shop_order_address_receiver_please)
                            backgroundColor = Color.WHITE
                            // Caps the receiver name at 64 characters.
                            filters = arrayOf(android.text.InputFilter.LengthFilter(64))
                        }.lparams {
                            leftMargin = dip(5)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = dip(48))
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1)

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView(getString(R.string.shop_order_address_contact)) {
                            textColor = "#555555".parseColor()
                            textSize = 16f
                        }
                        contactEdit = editText {
                            id = R.id.et_contact
                            gravity = Gravity.RIGHT
                            hintTextColor = "#aaaaaa".parseColor()
                            textColor = "#555555".parseColor()
                            textSize = 13f
                            hint = this@InputAddressActivity.getString(R.string.shop_order_address_contact_please)
                            backgroundColor = Color.WHITE
                            // Numeric keyboard and a limit of 11 characters, matching the
                            // exact-length check in saveAddress.
                            inputType = InputType.TYPE_CLASS_NUMBER
                            filters = arrayOf(android.text.InputFilter.LengthFilter(11))
                        }.lparams {
                            leftMargin = dip(5)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = dip(48))
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1)

                    val areaItem = CommonTextItem()
                    areaItemView = ankoView({ areaItem.createView(AnkoContext.create(it)) }, theme = 0) {
                        areaItem.setViewId(R.id.view_location)
                        areaItem.title = this@InputAddressActivity.getString(R.string.shop_order_address_area)
                        // Hides the keyboard before showing the picker so the wheel is not
                        // covered. pickerView exists by then because initViews builds it before
                        // any click can arrive.
                        areaItem.onItemClick = {
                            KeyboardUtil.hideKeyboard(this@InputAddressActivity, addressEdit)
                            pickerView.show()
                        }
                    }
                    addressEdit = editText {
                        id = R.id.edit_query
                        background = null  // Removes the underline
                        leftPadding = 0
                        topPadding = dip(16)
                        bottomPadding = dip(16)
                        hint = this@InputAddressActivity.getString(R.string.shop_order_address_area_detail)
                        hintTextColor = "#cccccc".parseColor()
                        textSize = 16f
                        textColor = "#555555".parseColor()
                        minHeight = dip(48)
                        gravity = Gravity.TOP
                        // Caps the detail address at 150 characters.
                        filters = arrayOf(android.text.InputFilter.LengthFilter(150))
                    }
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1)
                }.lparams {
                    topMargin = dip(8)
                    horizontalMargin = dip(16)
                }
                // A zero-size view with weight 1 takes the leftover height and pushes the save
                // button to the bottom.
                view {}.lparams(width = 0, height = 0) {
                    weight = 1f
                }
                textView(getString(R.string.save)) {
                    id = R.id.tv_confirm
                    textSize = 15f
                    textColor = Color.WHITE
                    gravity = android.view.Gravity.CENTER
                    backgroundResource = R.drawable.background_button_cyan
                    // The save click goes through onNoDoubleClick rather than a plain click
                    // listener.
                    onNoDoubleClick { saveAddress() }
                }.lparams(width = matchParent, height = dip(44)) {
                    margin = dip(16)
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the name is required, then
     * the phone is required, then the phone must be exactly 11 characters, then both region and
     * address are required. The area label is only checked for blankness. The region itself is
     * sent as adCode.
     */
    private fun saveAddress() {
        KeyboardUtil.hideKeyboard(this, addressEdit)
        val name = receiverEdit.text.toString().stripLeadingNonWord()
        val phone = contactEdit.text.toString().stripLeadingNonWord()
        val area = areaTextView.text.toString()
        val address = addressEdit.text.toString().stripLeadingNonWord()
        // The values are taken after stripLeadingNonWord. The receiver's hint text doubles as the
        // error message.
        if (name.trim().isBlank()) {
            Toast.makeText(this, receiverEdit.hint, Toast.LENGTH_SHORT).show()
            return
        }
        if (phone.trim().isBlank()) {
            Toast.makeText(this, contactEdit.hint, Toast.LENGTH_SHORT).show()
            return
        }
        // For example, "1380013800" has 10 digits and is rejected here even though it is not
        // blank.
        if (phone.trim().length != 11) {
            Toast.makeText(this, getString(R.string.shop_order_address_contact_please2), Toast.LENGTH_SHORT).show()
            return
        }
        if (area.isBlank() || address.isBlank()) {
            Toast.makeText(this, getString(R.string.shop_order_received_address_please), Toast.LENGTH_SHORT).show()
            return
        }
        // The request runs on the io scheduler and delivers on the main thread. bindToLifecycle
        // ties the subscription to this activity's lifecycle.
        MallRepository.saveReceiveAddress(
                receiveAddress?.getId(),
                name, phone, adCode, address
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { handleSaveResult(it) }
    }

    private fun handleSaveResult(logicResult: LogicResult<*>) {
        // Only code 0 counts as success. Any other code leaves the screen open and shows nothing.
        if (logicResult.code == 0) {
            (logicResult.data as UserReceiveAddress?)?.let {
                val intent = Intent()
                intent.putExtra("data", it)
                setResult(Activity.RESULT_OK, intent)
            }
            // Finishes on success even when data is null. In that case no result intent is set.
            finish()
        }
    }

    /**
     * Must run after loadAreaData, because setPicker receives the lists as they are filled at this
     * point.
     */
    private fun initPickerView() {

        // option1, option2 and option3 index provinces, cities[option1] and
        // districts[option1][option2]. The label omits the city when its text equals the
        // province's. adCode takes the chosen district's code, which for a placeholder district is
        // its city's code.
        pickerView = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this) { option1, option2, option3, v ->
            areaTextView.text = provinces[option1].pickerViewText
                .plus(if (provinces[option1].pickerViewText == cities[option1][option2].pickerViewText) "" else cities[option1][option2].pickerViewText)
                .plus(districts[option1][option2][option3].pickerViewText)
            adCode = districts[option1][option2][option3].code.toString()
        }.run {
            setTitleText(getString(R.string.select_city_title))
            setTextColorCenter("#333333".parseColor())
            setCancelColor("#333333".parseColor())
            setTitleColor("#333333".parseColor())
            setSubmitColor("#333333".parseColor())
            setTitleBgColor("#ffffff".parseColor())
            isRestoreItem(true)
            setContentTextSize(18)
            build<Any>()
        }
        // The three levels are passed as the parallel lists built in loadAreaData.
        pickerView.setPicker(provinces, cities, districts)
    }

    /**
     * Opens this screen for a result. The caller receives the saved address under "data" in
     * onActivityResult with RESULT_OK.
     */
    companion object Starter {
        fun start(activity: Activity, address: UserReceiveAddress?, requestCode: Int) {
            val intent = Intent(activity, InputAddressActivity::class.java)
            // A null address adds no extra, so bindViews leaves the form empty and receiveAddress
            // null.
            if (address != null) intent.putExtra("address", address)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
