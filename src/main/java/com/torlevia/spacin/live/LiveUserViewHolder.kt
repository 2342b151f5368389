/*
 * Caches the views of one user row, an avatar, a name, a further text line and two status panels
 * with their labels, looking each up once when the holder is created so that binding need not
 * search the view tree again.
 */
package com.torlevia.spacin.live

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R

class LiveUserViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    /**
     * Each lookup uses a safe cast, so a missing id or a view of another type yields null rather
     * than an exception, and every getter below may return null.
     */
    private val avatar = view.findViewById<View>(R.id.live_user_avatar) as? ImageView
    private val nickName = view.findViewById<View>(R.id.live_user_nick_name) as? TextView
    private val process = view.findViewById<View>(R.id.live_user_process) as? TextView
    private val applyStatus =
        view.findViewById<View>(R.id.live_user_apply_status) as? RelativeLayout
    private val applyStatusText =
        view.findViewById<View>(R.id.live_user_apply_status_text) as? TextView
    private val refuseStatus =
        view.findViewById<View>(R.id.live_user_refuse_status) as? RelativeLayout
    private val refuseStatusText =
        view.findViewById<View>(R.id.live_user_refuse_status_text) as? TextView

    fun getApplyStatus(): RelativeLayout? {
        return applyStatus
    }

    fun getApplyStatusText(): TextView? {
        return applyStatusText
    }

    fun getAvatar(): ImageView? {
        return avatar
    }

    fun getNickName(): TextView? {
        return nickName
    }

    fun getProcess(): TextView? {
        return process
    }

    fun getRefuseStatus(): RelativeLayout? {
        return refuseStatus
    }

    fun getRefuseStatusText(): TextView? {
        return refuseStatusText
    }
}
