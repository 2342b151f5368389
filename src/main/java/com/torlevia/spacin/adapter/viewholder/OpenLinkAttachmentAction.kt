/*
 * Click handler for a link attachment. A banned item only gets a toast. Otherwise it runs the
 * callback for the row's Inner and logs an "open_attachment_innerList" event tagged attachmentType
 * "link". It then opens WebActivity at the first link of linkInner with type "detail".
 */
package com.torlevia.spacin.adapter.viewholder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter
import java.util.LinkedHashMap

class OpenLinkAttachmentAction(private val banned: Boolean,
                               private val holder: InnerViewHolder,
                               private val callback: (inner:Inner)->Unit,
                               private val inner: Inner,
                               private val activity: Activity,
                               private val linkInner: Inner) {
    operator fun invoke(v:View){
        if(banned){
            Toast.makeText(holder.context,holder.context.getString(R.string.inner_list_ban_click_attachment),Toast.LENGTH_SHORT).show()
        }else{
            callback(inner)
            // LinkedHashMap keeps the event parameters in insertion order.
            val m = LinkedHashMap<String,String>()
            m["attachmentType"] = "link"
            AnalyticsReporter.logEvent(holder.context, "open_attachment_innerList", m)
            val intent = Intent(activity, WebActivity::class.java)
            // Only the first link is opened, so linkInner.links must not be empty.
            intent.putExtra("url",linkInner.links[0].url)
            intent.putExtra("type","detail")
            activity.startActivity(intent)
        }
    }
}
