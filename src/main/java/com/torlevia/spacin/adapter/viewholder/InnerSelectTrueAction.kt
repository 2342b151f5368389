/*
 * Click handler that, when a selection callback exists and the item is not banned, first runs
 * onClick for the row's Inner. It then reports targetInner to the callback as selected with true.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner

class InnerSelectTrueAction(private val callback: ((inner: Inner, select: Boolean) -> Unit)?,
                            private val banned: Boolean,
                            private val holder: InnerViewHolder,
                            private val onClick: (inner: Inner) -> Unit,
                            private val inner: Inner,
                            private val targetInner: Inner) {
    operator fun invoke(v:View) {
        if(callback!=null){
            if(banned){
                Toast.makeText(holder.context,holder.context.getString(R.string.inner_list_ban_click_attachment),Toast.LENGTH_SHORT).show()
            }else{
                onClick(inner)
                // The selection goes to targetInner, not to the inner given to onClick, so the two
                // may be different items.
                callback.invoke(targetInner,true)
            }
        }
    }
}
