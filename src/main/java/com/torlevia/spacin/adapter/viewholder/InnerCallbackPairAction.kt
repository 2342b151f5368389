/*
 * Click handler that runs the list's onClick for its Inner and then the optional callback. It does
 * this only when a callback is set and the item is not banned.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner

class InnerCallbackPairAction(private val callback: ((inner: Inner) -> Unit)?,
                              private val banned: Boolean,
                              private val holder: InnerViewHolder,
                              private val onClick: (inner: Inner) -> Unit,
                              private val inner: Inner) {
    operator fun invoke(v:View){
        if(callback!=null){
            // A banned item shows a short toast instead, and neither onClick nor the callback
            // runs.
            if(banned){
                Toast.makeText(holder.context,holder.context.getString(R.string.inner_list_ban_click_attachment),Toast.LENGTH_SHORT).show()
            }else{
                onClick(inner)
                callback.invoke(inner)
            }
        }
    }
}
