/*
 * An area tree node for a picker. Children nest in list, and the picker shows name.
 */
package com.torlevia.spacin.bean

import com.contrarywind.interfaces.IPickerViewData

class AreaBean : IPickerViewData {
    var code: String = ""
    var name: String = ""
    var list: MutableList<AreaBean> = mutableListOf()
    override fun getPickerViewText(): String {
        return name
    }
}
