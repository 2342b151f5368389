/*
 * Shows a three-level wheel picker of mall categories read from MallCategoryDao and reports the
 * user's pick to a listener, either as names or as ids. Constructing a CategoryPicker loads the
 * lists and opens the picker at once, so a listener set right after construction is in place
 * before the user can confirm. The three lists run in parallel: index i in each describes the same
 * first-level category, and this is how the picker's three positions map back to names. After
 * clear, the lists are empty and activity is null, so showPicker does nothing.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.MallCategory
import com.torlevia.spacin.database.MallCategoryDao

class CategoryPicker(private var activity: Activity?) {
    private var pickerView: com.bigkoo.pickerview.view.OptionsPickerView<String>? = null
    private var listener: OnCategorySelectedListener? = null

    private val categoryNames = arrayListOf<String>()
    /**
     * subCategoryNames[i] holds the second-level names under categoryNames[i].
     */
    private val subCategoryNames = arrayListOf<List<String>>()
    /**
     * thirdCategoryNames[i][j] holds the third-level names under subCategoryNames[i][j]. It is an
     * empty list when that category has no children.
     */
    private val thirdCategoryNames = arrayListOf<MutableList<List<String>>>()

    /**
     * Loading must come first, because showPicker hands these lists to the picker as they are at
     * that moment.
     */
    init {
        loadCategories()
        showPicker()
    }

    private fun loadCategories() {
        val firstCagegories = MallCategoryDao.getFirstCategories()
        for (gcg in firstCagegories) {
            val fcg = gcg.name
            // Null children become an empty list, so the category still takes its slot and the
            // indexes of the three lists stay aligned.
            val scgs = gcg.children?.toList<MallCategory>() ?: arrayListOf()
            val sList = arrayListOf<String>()
            val tList = arrayListOf<List<String>>()
            for (scg in scgs) {
                sList.add(scg.name)
                val tcgs = scg.children?.toList<MallCategory>() ?: arrayListOf()
                val tcggNames = arrayListOf<String>()
                for (tcg in tcgs) {
                    tcggNames.add(tcg.name)
                }
                tList.add(tcggNames)
            }

            // The three adds happen together for each first-level category, so the lists always
            // keep the same length.
            categoryNames.add(fcg)
            subCategoryNames.add(sList)
            thirdCategoryNames.add(tList)
        }
    }

    /**
     * Builds a picker over the current lists and shows it; init calls it, and so does a click that
     * opens the picker again.
     */
    fun showPicker() {
        activity?.let { a ->
            val picker = com.bigkoo.pickerview.builder.OptionsPickerBuilder(a) { options1, options2, options3, view ->
                notifySelection(options1, options2, options3, view)
            }.apply {
                setTitleText(a.getString(R.string.inner_shop_new_goods_category_title))
                setContentTextSize(14)
                setTextColorCenter("#333333".parseColor())
                setCancelColor("#333333".parseColor())
                setTitleColor("#333333".parseColor())
                setSubmitColor("#333333".parseColor())
                setTitleBgColor("#ffffff".parseColor())
                isRestoreItem(true)
            }.build<String>()
            // Calling showPicker again builds a new picker over the same lists and replaces this
            // reference, so dismiss only reaches the latest one.
            pickerView = picker

            picker.setPicker(categoryNames, subCategoryNames, thirdCategoryNames)
            picker.show()
        }
    }

    /**
     * The picked category as the ids of its three levels (0 where a level is not found), looked
     * up by name as the picker shows names.
     */
    fun setOnCategorySelected(listener: (Long, Long, Long) -> Unit) {
        setOnCategorySelectedListener(object : OnCategorySelectedListener {
            override fun onCategorySelected(cat1: String, cat2: String, cat3: String) {
                // Names are matched in order, so when siblings share a name the first one wins. An
                // empty cat3 from notifySelection matches nothing and gives 0 for the third id.
                val first = MallCategoryDao.getFirstCategories().firstOrNull { it.name == cat1 }
                val second = first?.children?.firstOrNull { it.name == cat2 }
                val third = second?.children?.firstOrNull { it.name == cat3 }
                listener(first?.id ?: 0L, second?.id ?: 0L, third?.id ?: 0L)
            }
        })
    }

    fun setOnCategorySelectedListener(listener: OnCategorySelectedListener) {
        this.listener = listener
    }

    fun dismiss() {
        pickerView?.dismiss()
    }

    /**
     * A first-level category with no third level yields "" instead of failing. For example,
     * positions (1, 0, 0) under a second-level category with no children give cat3 = "".
     */
    private fun notifySelection(options1: Int, options2: Int, option3: Int, view: View?) {
        //返回的分别是三个级别的选中位置
        listener?.onCategorySelected(
            categoryNames[options1],
            subCategoryNames[options1][options2],
            thirdCategoryNames[options1][options2].getOrNull(option3) ?: ""
        )
    }

    /**
     * Drops the activity, listener and lists. After this, showPicker is a no-op and any later
     * selection finds empty lists.
     */
    fun clear() {
        pickerView = null
        listener = null
        categoryNames.clear()
        subCategoryNames.clear()
        thirdCategoryNames.clear()
        activity = null
    }

    interface OnCategorySelectedListener {
        fun onCategorySelected(cat1: String, cat2: String, cat3: String)
    }
}
