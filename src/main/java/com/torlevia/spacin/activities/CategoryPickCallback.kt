/*
 * Turns a three-level category choice given as names into ids on the goods being edited. The
 * picked third-level name is shown on the item, then the category tree from MallCategoryDao is
 * walked: the first level is matched by exact name, the second by exact name among its children,
 * and the third by a name that contains the picked text. Each level's id is written as soon as it
 * matches, so a miss deeper down leaves the earlier ids set and the later ones unchanged.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.activities.EditGoodsActivity.NewGoodsUI
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.database.MallCategoryDao
import com.torlevia.spacin.util.CategoryPicker
import com.torlevia.spacin.util.LogUtils

class CategoryPickCallback(private val item: CommonTextItem, private val newGoodsUI: NewGoodsUI) : CategoryPicker.OnCategorySelectedListener {
    override fun onCategorySelected(first: String, second: String, third: String) {
        item.setValue(third)
        val first_categories = MallCategoryDao.getFirstCategories()
        var find_first = false
        for (mallCategory in first_categories) {
            if (first == mallCategory.name) {
                find_first = true
                newGoodsUI.goods.wxCategoryFirst = mallCategory.id
                val second_list = mallCategory.children!!
                var find_second = false
                for (secondCategory in second_list) {
                    if (second == secondCategory.name) {
                        find_second = true
                        newGoodsUI.goods.wxCategorySecond = secondCategory.id
                        val third_list = secondCategory.children!!
                        for (thirdCategory in third_list) {
                            // This is a substring match, so the first child whose name contains
                            // the picked text wins; picking "Tea" would match "Green Tea" if that
                            // child comes first.
                            if (thirdCategory.name.contains(third)) {
                                newGoodsUI.goods.wxCategoryThird = thirdCategory.id
                                break
                            }
                        }
                    }
                    // Once a level has matched, scanning stops, so later siblings with the same
                    // name are never checked.
                    if (find_second) {
                        break
                    }
                }
            }
            if (find_first) {
                break
            }
        }
        // Both the chosen names and the resulting ids are logged at error level.
        LogUtils.logError("$first:$second:$third")
        LogUtils.logError("${newGoodsUI.goods.wxCategoryFirst}:${newGoodsUI.goods.wxCategorySecond}:${newGoodsUI.goods.wxCategoryThird}")
    }
}
