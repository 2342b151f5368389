/*
 * Click handler for a file attachment. When a file callback is present and the item is not banned,
 * it runs onClick for the row's Inner. It then hands the first file of fileInner, together with
 * that Inner, to the callback.
 */
package com.torlevia.spacin.adapter.viewholder

import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner

class OpenFileAttachmentAction(private val fileCallback: ((fileData: FileData, inner: Inner) -> Unit)?,
                               private val banned: Boolean,
                               private val holder: InnerViewHolder,
                               private val onClick: (inner: Inner) -> Unit,
                               private val inner: Inner,
                               private val fileInner: Inner) {
    operator fun invoke(v:View) {
        if(fileCallback!=null){
            if(banned){
                Toast.makeText(holder.context,holder.context.getString(R.string.inner_list_ban_click_attachment),Toast.LENGTH_SHORT).show()
            }else{
                onClick(inner)
                // Expects fileInner.files to hold at least one entry, because only index 0 is
                // read.
                fileCallback.invoke(fileInner.files[0],inner)
            }
        }
    }
}
