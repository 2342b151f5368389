/*
 * Builds one row of selectable value labels per goods attribute and keeps those rows linked, so a
 * choice in one row disables values that no longer fit. Each selection change is stored per
 * attribute name, the disabled labels are recomputed, and the listener is told the outcome. A
 * value stays enabled only when some SKU with nonzero stock has it and agrees with the other
 * selected attributes. Rows are looked up by attribute index, so populateSkuViews runs before any
 * selection.
 */
package com.torlevia.spacin.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.GoodsSku
import com.torlevia.spacin.bean.GoodsSkuParam
import com.torlevia.spacin.components.LabelsView

/**
 * 商品规格联动选择器
 * 根据可选规格动态禁用不可用选项（库存为0的规格不计入，其余检查属性值兼容性）
 */
class GoodsSkuSelector(
    private val context: Context,
    private val goods: Goods,
    private val listener: SkuSelectListener
) {
    interface SkuSelectListener {
        fun onSkuSelected(sku: GoodsSku?)
    }

    private val labelViews = mutableListOf<LabelsView>()
    /**
     * Maps attribute name to chosen value; deselecting keeps the key with an empty value, so the
     * map's size alone does not prove every attribute is chosen.
     */
    private val selectedValues = HashMap<String, String>()

    fun populateSkuViews(llViews: ViewGroup?) {
        if (llViews == null || !goods.hasSku()) return
        goods.attributes.orEmpty().forEachIndexed { index, skuName ->
            val view = View.inflate(context, R.layout.view_goods_sku, null)
            view.findViewById<View>(R.id.divider_top)?.visibility = if (index == 0) View.GONE else View.VISIBLE
            (view.findViewById<View>(R.id.tv_label_name) as? TextView)?.text = skuName

            val labelsView = view.findViewById<View>(R.id.labels) as? LabelsView
            // Distinct values in first-seen order, e.g. SKUs whose color is Red, Blue, Red give
            // labels [Red, Blue].
            val skuValues = ArrayList<String>()
            goods.skuList.orEmpty().forEach { sku ->
                sku.params.forEach { param ->
                    if (skuName == param.key && skuValues.contains(param.value).not()) {
                        skuValues.add(param.value)
                    }
                }
            }
            labelsView?.setLabels(skuValues)
            labelsView?.setOnLabelSelectChangeListener { labelView, value, isSelect, position ->
                onLabelSelectChanged(labelView, value, isSelect, position)
            }

            if (labelsView != null) {
                labelViews.add(labelsView)
            }
            llViews.addView(view)
        }
        updateDisabledLabels()
    }

    private fun updateDisabledLabels() {
        // Re-enable everything first so labels disabled by an earlier selection become selectable
        // again.
        labelViews.forEach { it.clearDisabled() }

        goods.attributes.orEmpty().forEachIndexed { attrIndex, attrName ->
            val labelsView = labelViews[attrIndex]
            labelsView.labels.forEachIndexed { valueIndex, value ->
                val available = goods.skuList.orEmpty().any { sku ->
                    if (sku.stock == 0) return@any false
                    sku.params.any { param ->
                        // 当前属性已选中时，兼容性检查忽略该属性自身的选择
                        param.key == attrName && param.value == value &&
                            isCompatible(sku.params, if (selectedValues[attrName].isNullOrBlank()) "" else attrName)
                    }
                }
                if (!available) {
                    labelsView.setDisable(valueIndex)
                }
            }
        }
    }

    private fun onLabelSelectChanged(
        labelView: View,
        label: String,
        isSelected: Boolean,
        position: Int
    ) {
        // Finds the row that contains the clicked label, then maps its index to the attribute
        // name; a view found in no row ends the call.
        val attrName = labelViews.indexOfFirst { it.indexOfChild(labelView) >= 0 }
            .takeIf { it >= 0 }?.let { goods.attributes.orEmpty()[it] } ?: return

        selectedValues[attrName] = if (isSelected) label else ""
        updateDisabledLabels()

        if (isAllAttributesSelected()) {
            goods.skuList.orEmpty().forEach { sku ->
                val matched = sku.params.all { param -> selectedValues[param.key] == param.value }
                if (matched) {
                    listener.onSkuSelected(sku)
                    return
                }
            }
            return
        }
        // Any incomplete selection reports null.
        listener.onSkuSelected(null)
    }

    /**
     * Fails as soon as the SKU holds a different value for a selected attribute other than
     * excludeAttr; blank selections and attributes the SKU lacks never count against it.
     */
    private fun isCompatible(skuParams: List<GoodsSkuParam>, excludeAttr: String): Boolean {
        selectedValues.entries.forEach { (attr, value) ->
            if (attr != excludeAttr && value.isNotBlank()) {
                val match = skuParams.any { param -> param.key == attr && param.value != value }
                if (match) return false
            }
        }
        return true
    }

    private fun isAllAttributesSelected(): Boolean {
        // Cheap size check before testing each value for blankness.
        if (selectedValues.size != goods.attributes.orEmpty().size) return false
        return goods.attributes.orEmpty().all { selectedValues[it]?.isNotBlank() == true }
    }
}
