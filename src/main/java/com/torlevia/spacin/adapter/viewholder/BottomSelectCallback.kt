/*
 * Turns a bottom-sheet item choice into a pin-style callback for one Inner. The chosen text is
 * matched against the yes and no labels, which gives true or false.
 */
package com.torlevia.spacin.adapter.viewholder

import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.services.Inner

class BottomSelectCallback(private val yesText: String?,
                           private val callback: ((inner: Inner, isPinned: Boolean?) -> Unit)?,
                           private val noText: String?,
                           private val inner: Inner):CommonBottomSelectFragment.ItemSelectListener {
    override fun onItemSelected(index: Int, content: String) {
        if(content==yesText){
            callback?.invoke(inner,true)
        }else if(content==noText){
            callback?.invoke(inner,false)
        }
    }
}
