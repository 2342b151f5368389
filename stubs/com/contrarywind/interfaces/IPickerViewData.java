// Stand-in for wheelview (com.contrarywind.interfaces.IPickerViewData): an item that gives the
// text a picker wheel shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
