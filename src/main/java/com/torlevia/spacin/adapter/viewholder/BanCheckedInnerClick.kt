/*
 * Click handler for an inner item that acts only when a click callback was supplied. A banned item
 * gets a short toast instead of any callback.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner

internal class BanCheckedInnerClick(
    private val onClickCallback: ((Inner) -> Unit)?,
    private val isBanned: Boolean,
    private val holder: InnerViewHolder,
    private val onBanChecked: (Inner) -> Unit,
    private val inner: Inner,
) : (View) -> Unit {
    override fun invoke(v: View) {
        onClickCallback?.let {
            if(isBanned){
                Toast.makeText(
                    holder.context,
                    holder.context.getString(R.string.inner_list_ban_click_attachment),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The ban-check hook runs before the click callback, so it has already seen the
                // inner when that callback fires.
                onBanChecked(inner)
                onClickCallback!!.invoke(inner)
            }
        }
    }
}
