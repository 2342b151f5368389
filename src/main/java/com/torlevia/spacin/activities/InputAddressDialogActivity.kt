/*
 * A bottom-sheet style activity collects a delivery area and address detail, and optionally a
 * receiver name and phone, then returns them to the caller through setResult. On creation, the
 * Anko UI builds the views and assigns the lateinit fields. The province/city/area tree is then
 * parsed from a bundled JSON asset into three index-aligned lists, which feed a three-level
 * options picker. Last, the intent extras pre-fill the form. Picking an area writes both the
 * visible text and areaCode. Submit validates the fields, puts them into a result intent and
 * finishes.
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
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.AreaBean
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.util.AssetReader
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.stripLeadingNonWord
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * 输入地址
 */
class InputAddressDialogActivity : RxNormalActivity() {

    private lateinit var titleView: TextView
    private lateinit var etReceive: EditText
    private lateinit var etContact: EditText
    /**
     * Wraps the receiver and phone rows; it starts GONE and is shown by readIntentExtras only in
     * receiver mode.
     */
    private lateinit var viewContact: View
    /**
     * Kept so readIntentExtras can look up the area item's R.id.text2 TextView after the layout
     * exists.
     */
    private lateinit var areaItemView: View
    /**
     * Not assigned by the layout; readIntentExtras fills it, so it is unset until that call.
     */
    private lateinit var tvArea: TextView
    private lateinit var editContext: EditText
    /**
     * Built in initAreaPicker from provinces, cities and areas, so it must be built after
     * loadAreaData has filled them.
     */
    private lateinit var pickView: com.bigkoo.pickerview.view.OptionsPickerView<Any>

    /**
     * Set only from the "isReceiverMode" extra. It switches on the receiver name and phone
     * validation in submit and adds the name and phone extras to the result.
     */
    private var isReceiverMode = false

    /**
     * provinces[i], cities[i] and areas[i] describe the same province; loadAreaData adds exactly
     * one entry to each list per province, keeping the indexes aligned.
     */
    private val provinces = arrayListOf<AreaBean>()
    /**
     * cities[i][j] is city j of province i, or one placeholder bean when the province has no
     * cities.
     */
    private val cities = arrayListOf<List<AreaBean>>()
    /**
     * areas[i][j][k] is area k of city j in province i; every city holds at least one entry, so
     * picker indexes never land in an empty list.
     */
    private val areas = arrayListOf<List<List<AreaBean>>>()

    companion object {
        // Always puts isReceiverMode = true, so launches through this helper show and check the
        // receiver and phone fields; the result comes back to the caller's onActivityResult under
        // requestCode.
        fun start(activity: FragmentActivity,
                  receiver:String, phone:String,
                  code: String, content: String, title: String,
                  emptyToast:String, requestCode: Int) {
            val intent = Intent(activity, InputAddressDialogActivity::class.java)
            intent.putExtra("receiver", receiver)
            intent.putExtra("phone", phone)
            intent.putExtra("code", code)
            intent.putExtra("content", content)
            intent.putExtra("title", title)
            intent.putExtra("emptyToast", emptyToast)
            intent.putExtra("isReceiverMode", true)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    /**
     * The order matters: the views must exist before the picker or the prefill touch them, and the
     * area data must be loaded before setPicker and before findAreaName can match a code.
     */
    override fun initViews() {
        setStatusBarStyle(false)
        AnkoUi().setContentView(this)
        loadAreaData()
        initAreaPicker()
        readIntentExtras()
    }


    /**
     * Picker selections arrive as three indexes into the aligned lists; for example (0, 1, 2)
     * shows provinces[0] + cities[0][1] + areas[0][1][2] and stores that area's code.
     */
    private fun initAreaPicker() {
        // 区域选择
        pickView = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this) { options1, option2, options3, v ->
                // 返回的分别是三个级别的选中位置
                val tx = provinces[options1].getPickerViewText() + cities[options1][option2].getPickerViewText() + areas[options1][option2][options3].getPickerViewText()

                tvArea.text = tx
                // areaCode is set here, or by the prefill in readIntentExtras when the given code
                // matches an entry.
                areaCode = areas[options1][option2][options3].code.toString()

            }.setTitleText(getString(R.string.select_city_title))
            .setTextColorCenter("#333333".parseColor())
            .setCancelColor("#333333".parseColor())
            .setTitleColor("#333333".parseColor())
            .setSubmitColor("#333333".parseColor())
            .setTitleBgColor("#ffffff".parseColor())
            .isRestoreItem(true)
            .setContentTextSize(18)
            .build<Any>()

        // The three lists are passed by reference and were filled by loadAreaData just before this
        // call.
        pickView.setPicker(provinces, cities, areas)
    }

    /**
     * 点击提交
     */
    private fun submit() {
        // Hides the soft keyboard before the toasts or finish so it does not stay over the screen.
        KeyboardUtil.hideKeyboard(this, editContext)


        // Each free-text value goes through stripLeadingNonWord before validation, so the checks
        // and the result use the stripped strings.
        val receiverName = (etReceive.text.toString()).stripLeadingNonWord()
        val phone = (etContact.text.toString()).stripLeadingNonWord()

        val area = tvArea.text.toString()
        val content = (editContext.text.toString()).stripLeadingNonWord()

        // These checks run only in receiver mode, where the name and phone rows are visible; each
        // failure shows a toast and returns without a result.
        if (isReceiverMode) {
            if (receiverName.trim().isBlank()) {
                Toast.makeText(this, etReceive.hint, Toast.LENGTH_SHORT).show()
                return
            }
            if (phone.trim().isBlank()) {
                Toast.makeText(this, etContact.hint, Toast.LENGTH_SHORT).show()
                return
            }

            // 判断手机号
            if (phone.trim().length != 11) {
                // The phone field accepts numbers only and is capped at 11 characters, so this
                // branch catches shorter input; for example, a 10-digit entry fails here.
                Toast.makeText(this, getString(R.string.shop_order_address_contact_please2), Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Area and detail share the caller-supplied emptyToast and fall back to
        // R.string.content_empty when it is empty.
        if (area.isBlank()) {
            Toast.makeText(this, if (emptyToast.isNotEmpty()) emptyToast else getString(R.string.content_empty), Toast.LENGTH_SHORT).show()
            return
        }

        if (content.isBlank()) {
            Toast.makeText(this, if (emptyToast.isNotEmpty()) emptyToast else getString(R.string.content_empty), Toast.LENGTH_SHORT).show()
            return
        }

        // The result extras are "code", "area" and "content", plus "name" and "phone" only in
        // receiver mode.
        val intent = Intent()
        intent.putExtra("code", areaCode)
        if (isReceiverMode) {
            intent.putExtra("name", receiverName)
            intent.putExtra("phone", phone)
        }
        intent.putExtra("area", area)
        intent.putExtra("content", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Written together with tvArea's text, either by the picker callback or by a matching prefill
     * code.
     */
    private var areaCode = ""

    /**
     * Each province in the asset's JSON array has a "cityList", and each city has an "areaList";
     * every level carries "name" and "code" strings.
     */
    private fun loadAreaData() {
        val jsonStr = AssetReader().readAsset(this, "json/BRCity.json")

        val jsonArray: JsonArray = JsonParser().parse(jsonStr).asJsonArray
        for (e1 in jsonArray) {
            val provinceList = ArrayList<AreaBean>()
            val cityList = ArrayList<List<AreaBean>>()
            // A cast that throws ClassCastException if an array element is not a JSON object.
            e1 as JsonObject
            val province = AreaBean()
            province.name = e1.get("name").asString
            province.code = e1.get("code").asString
            val jsonArray1 = e1.get("cityList").asJsonArray
            for (e2 in jsonArray1) {
                e2 as JsonObject
                val city = AreaBean()
                city.name = e2.get("name").asString
                city.code = e2.get("code").asString
                val jsonArray2 = e2.get("areaList").asJsonArray
                for (e3 in jsonArray2) {
                    e3 as JsonObject
                    val area = AreaBean()
                    area.name = e3.get("name").asString
                    area.code = e3.get("code").asString
                    city.list.add(area)
                }
                province.list.add(city)
                // A city with no areas gets one placeholder bean carrying the city's code, so the
                // third picker column is never empty. city is the same object already added to
                // province.list, so that list sees the placeholder too.
                if (city.list.isEmpty()) {
                    val ee = AreaBean()
                    ee.code = city.code
                    city.list.add(ee)
                }
                provinceList.add(city)
                // Each city's area list is copied into cityList, which becomes this province's
                // entry in areas.
                val list = arrayListOf<AreaBean>()
                list.addAll(city.list)
                cityList.add(list)
            }
            provinces.add(province)
            // A province with no cities gets one placeholder bean carrying the province's code,
            // whose own list contains itself.
            if (provinceList.isEmpty()) {
                val c = AreaBean()
                c.code = province.code
                c.list.add(c)
                provinceList.add(c)
            }
            // With no cities, cityList takes the placeholder list, so areas[i] becomes
            // [[placeholder]] and the picker still has three non-empty columns.
            if (cityList.isEmpty()) {
                cityList.add(provinceList)
            }
            // Wrapping in listOf adds exactly one element per province, keeping cities and areas
            // aligned with provinces.
            cities.addAll(listOf(provinceList))
            areas.addAll(listOf(cityList))
        }
    }

    private fun readIntentExtras(){
        // areaItemView was built by CommonTextItem in the Anko layout, and its R.id.text2 child is
        // the area's display text.
        tvArea = (areaItemView.findViewById<View>(R.id.text2) as? TextView)!!

        intent?.apply {
            // Without the extra this defaults to false, which keeps the contact block hidden and
            // skips its checks.
            isReceiverMode = getBooleanExtra("isReceiverMode", false)
            viewContact.visibility = if (isReceiverMode) View.VISIBLE else View.GONE
            titleView.text = getStringExtra("title")

            if (isReceiverMode) {
                etReceive.text = SpannableStringBuilder(getStringExtra("receiver"))
                etContact.text = SpannableStringBuilder(getStringExtra("phone"))
            }

            val code = getStringExtra("code") ?: ""
            val content = getStringExtra("content") ?: ""
            // Prefill needs both a code and a content string, and it runs only when the code is
            // found in the loaded tree; otherwise the area and detail fields keep their empty
            // state.
            if (code.isNotBlank() && content.isNotBlank()){
                val areaName = findAreaName(code)
                if (areaName.isNotBlank()){
                    tvArea.text = areaName
                    areaCode = code
                    // The incoming content is taken to begin with the full area name, and that
                    // prefix is dropped; for example, an area name of length 6 and content of
                    // length 10 leave the last 4 characters as the detail.
                    editContext.text = SpannableStringBuilder(content.substring(startIndex = areaName.length))
                    // Moves the cursor to the end of the pre-filled detail.
                    editContext.setSelection(editContext.text.length)
                }
            }

            // Read last; submit falls back to R.string.content_empty while this stays empty.
            emptyToast = getStringExtra("emptyToast") ?: ""
        }
    }

    /**
     * Searches every area entry, including placeholders, for an exact code match and returns the
     * province, city and area picker texts joined together, or an empty string when nothing
     * matches.
     */
    private fun findAreaName(code: String):String{
        var name = ""
        // The province and city indexes come from indexOf on the parent list, and they are used to
        // read the matching names from provinces and cities.
        areas.forEach { cs ->
            val provinceIndex = areas.indexOf(cs)
            cs.forEach { ars ->
                val cityIndex = cs.indexOf(ars)
                ars.forEach { ar ->
                    if (ar.code == code){
                        val s1 = provinces[provinceIndex].getPickerViewText()
                        val s2 = cities[provinceIndex][cityIndex].getPickerViewText()
                        val s3 = ar.getPickerViewText()
                        name = StringBuffer()
                                .append(s1)
                                .append(s2)
                                .append(s3)
                                .toString()
                        // forEach is inline, so this return exits findAreaName itself at the first
                        // match.
                        return name
                    }
                }
            }
        }
        return name
    }

    private var emptyToast = ""

    /**
     * The whole layout is built here, and building it assigns the activity's lateinit views, so it
     * must run before any method that reads them.
     */
    inner class AnkoUi : AnkoComponent<InputAddressDialogActivity> {


        override fun createView(ui: AnkoContext<InputAddressDialogActivity>) = with(ui) {
            relativeLayout {

                // The visible sheet is a 535dp panel pinned to the bottom of the full-screen
                // parent, with the rounded white background.
                relativeLayout {
                    background = context.getDrawable(R.drawable.background_top_raduis_white)
                    lparams {
                        width = matchParent
                        height = dip(535)
                        alignParentBottom()
                    }

                    // Its id R.id.textView is the anchor for the divider below it; the text comes
                    // from the "title" extra.
                    titleView = textView {
                        id = R.id.textView
                        textColor = "#555555".parseColor()
                        textSize = 16f
                        gravity = Gravity.CENTER
                    }.lparams(width = matchParent, height = dip(57))

                    // Cancel finishes without calling setResult, so the caller receives
                    // RESULT_CANCELED.
                    textView {
                        text = context.getString(R.string.cancel)
                        textSize = 16f
                        textColor = "#333333".parseColor()
                        onClick {
                            finish()
                        }
                    }.lparams {
                        topMargin = dip(20)
                        leftMargin = dip(20)
                    }

                    // Confirm runs submit, which finishes only when validation passes.
                    textView {
                        text = context.getString(R.string.confirm)
                        textSize = 16f
                        textColor = "#333333".parseColor()
                        onClick {
                            submit()
                        }
                    }.lparams {
                        alignParentRight()
                        topMargin = dip(20)
                        rightMargin = dip(20)
                    }

                    // R.id.line1 sits below the title and anchors the form column below it.
                    view {
                        id = R.id.line1
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1) {
                        below(R.id.textView)
                    }

                    // 输入内容
                    verticalLayout {
                        topPadding = dip(8)
                        // Kept hidden here; readIntentExtras makes it visible in receiver mode.
                        viewContact = verticalLayout {
                            visibility = View.GONE

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = getString(R.string.shop_order_address_receiver)
                                    textColor = "#555555".parseColor()
                                    textSize = 16f
                                }

                                etReceive = editText {
                                    id = R.id.et_name
                                    gravity = Gravity.RIGHT
                                    hintTextColor = "#aaaaaa".parseColor()
                                    textColor = "#555555".parseColor()
                                    textSize = 13f
                                    hint = getString(R.string.shop_order_address_receiver_please)
                                    backgroundColor = Color.WHITE
                                    // The receiver name is capped at 64 characters.
                                    filters = arrayOf(InputFilter.LengthFilter(64))
                                }.lparams(height = wrapContent) {
                                    leftMargin = dip(5)
                                    weight = 1f
                                }
                            }.lparams(width = matchParent, height = dip(48))

                            // 分隔线
                            view {
                                backgroundColor = "#e6e6e6".parseColor()
                            }.lparams(width = matchParent, height = 1)

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = getString(R.string.shop_order_address_contact)
                                    textColor = "#555555".parseColor()
                                    textSize = 16f
                                }

                                etContact = editText {
                                    id = R.id.et_contact
                                    gravity = Gravity.RIGHT
                                    hintTextColor = "#aaaaaa".parseColor()
                                    textColor = "#555555".parseColor()
                                    textSize = 13f
                                    hint = getString(R.string.shop_order_address_contact_please)
                                    backgroundColor = Color.WHITE
                                    // Number-only input and the 11-character cap work with
                                    // submit's exact length check.
                                    inputType = InputType.TYPE_CLASS_NUMBER
                                    filters = arrayOf(InputFilter.LengthFilter(11))
                                }.lparams(height = wrapContent) {
                                    leftMargin = dip(5)
                                    weight = 1f
                                }
                            }.lparams(width = matchParent, height = dip(48))

                            // 分隔线
                            view {
                                backgroundColor = "#e6e6e6".parseColor()
                            }.lparams(width = matchParent, height = 1)
                        }

                        // 地区
                        val areaItem = CommonTextItem()
                        // CommonTextItem is an AnkoComponent, not a DSL view, so its view is built
                        // with this layout's context and then added by hand.
                        val areaItemContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
                        val itemView = areaItem.createView(AnkoContext.create(areaItemContext))
                        areaItem.apply {
                            setViewId(R.id.view_location)
                            title = getString(R.string.shop_order_address_area)
                            // Tapping the area row hides the keyboard first so it does not cover
                            // the picker.
                            onItemClick = {
                                KeyboardUtil.hideKeyboard(this@InputAddressDialogActivity, editContext)
                                pickView.show()
                            }
                        }
                        // Adds the item view into the current vertical layout, between the contact
                        // block and the detail field.
                        AnkoInternals.addView(this, itemView)
                        areaItemView = itemView

                        // 内容
                        editContext = editText {
                            id = R.id.edit_query
                            background = null
                            leftPadding = 0
                            topPadding = dip(16)
                            bottomPadding = dip(16)
                            hint = getString(R.string.shop_order_address_area_detail)
                            hintTextColor = "#cccccc".parseColor()
                            textSize = 16f
                            textColor = "#555555".parseColor()
                            minHeight = dip(48)
                            gravity = Gravity.TOP
                            // The address detail is capped at 150 characters; a pre-filled value
                            // longer than that is still set, because filters apply to edits.
                            filters = arrayOf(InputFilter.LengthFilter(150))
                        }

                        // 分隔线
                        view {
                            backgroundColor = "#e6e6e6".parseColor()
                        }.lparams(width = matchParent, height = 1)

                    }.lparams {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                        // The form column is placed below the title divider, with 16dp side
                        // margins.
                        below(R.id.line1)
                    }
                }
            }
        }
    }
}
