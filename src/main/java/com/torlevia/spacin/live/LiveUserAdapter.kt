/*
 * Lists a live room's users as rows built in code and filled, by position, from an RtcUserStore
 * that is created with this adapter. addUsers and removeUser pass changes on to that store, and
 * getItemCount and onBindViewHolder read it. Each row shows the user's avatar, looked up in
 * avatars by user id, and nickname, and a tap on the row calls onClick. When the viewer is the
 * owner and the room allows co-streaming, a row also offers the actions that call onAction with an
 * op code.
 */
package com.torlevia.spacin.live

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The users of a live room in the notice sheet: avatar and nickname, and for the owner of a room
 * that allows co-streaming the actions on each user (op 1 invite, 2 accept, 3 reject, 4 remove).
 */
class LiveUserAdapter(
    private val context: Context,
    private val onAction: (Int, RtcUser) -> Unit,
    private val onClick: (RtcUser) -> Unit,
    private val avatars: Map<String, String>,
    private val allowJoin: Boolean,
    private val owner: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val userStore = RtcUserStore(this)

    fun addUsers(users: Collection<RtcUser>?) {
        userStore.addUsers(users)
    }

    /**
     * Only the first user whose id matches is removed; an unknown id changes nothing.
     */
    fun removeUser(userId: String) {
        userStore.getUsers().firstOrNull { it.userId == userId }?.let { userStore.removeUser(it) }
    }

    override fun getItemCount(): Int = userStore.getCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view gets a fixed id, so onBindViewHolder reaches the same parts of every row. The
        // nickname has width 0 and weight 1, so it takes the space the avatar and buttons leave.
        val row = AnkoContext.create(parent.context, parent).linearLayout {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(56))
            imageView {
                id = R.id.live_user_avatar
            }.lparams(dip(36), dip(36)) {
                leftMargin = dip(15)
            }
            textView {
                id = R.id.live_user_nick_name
                textSize = 15f
                textColor = Color.WHITE
            }.lparams(0, wrapContent, 1f) {
                leftMargin = dip(10)
            }
            relativeLayout {
                id = R.id.live_user_apply_status
                textView {
                    id = R.id.live_user_apply_status_text
                    textSize = 13f
                    textColor = Color.WHITE
                    text = context.getString(R.string.live_invite_join)
                }.lparams { centerInParent() }
            }.lparams(dip(56), dip(28)) {
                rightMargin = dip(8)
            }
            relativeLayout {
                id = R.id.live_user_refuse_status
                textView {
                    id = R.id.live_user_refuse_status_text
                    textSize = 13f
                    textColor = Color.WHITE
                    text = context.getString(R.string.live_invite_reject_join)
                }.lparams { centerInParent() }
            }.lparams(dip(56), dip(28)) {
                rightMargin = dip(8)
            }
            textView {
                id = R.id.live_user_process
                textSize = 13f
                textColor = Color.WHITE
            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(15)
            }
        }
        return LiveUserViewHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type is left as it is, unbound.
        if (holder !is LiveUserViewHolder) return
        val user = userStore.getUser(position)
        holder.getNickName()?.text = user.nick
        holder.getAvatar()?.let { Glide.with(context).load(avatars[user.userId] ?: "").into(it) }
        // Holders are reused, so every listener is set again on each bind; otherwise a row would
        // keep acting for the user it showed before.
        holder.itemView.setOnClickListener { onClick(user) }
        // Without this, for example for a viewer who is not the owner, the accept, reject and
        // process views all stay hidden.
        val manage = owner && allowJoin
        val applying = manage && user.status == RtcUserStatus.APPLYING
        holder.getApplyStatus()?.visibility = if (applying) View.VISIBLE else View.GONE
        holder.getRefuseStatus()?.visibility = if (applying) View.VISIBLE else View.GONE
        // These listeners are set even while both views are hidden; the hidden views can't be
        // tapped, so only an applying user's row can send ops 2 or 3.
        holder.getApplyStatus()?.setOnClickListener { onAction(2, user) }
        holder.getRefuseStatus()?.setOnClickListener { onAction(3, user) }
        val process = holder.getProcess()
        // For an owner in a room that allows co-streaming: an APPLYING user shows accept and
        // reject. An ACTIVE or ON_JOINING user shows the remove label with op 4. Any other status,
        // such as LEAVE, shows the invite label with op 1.
        when {
            !manage || applying -> {
                process?.visibility = View.GONE
            }
            user.status == RtcUserStatus.ACTIVE || user.status == RtcUserStatus.ON_JOINING -> {
                process?.visibility = View.VISIBLE
                process?.text = context.getString(R.string.live_user_remove_rtc)
                process?.setOnClickListener { onAction(4, user) }
            }
            else -> {
                process?.visibility = View.VISIBLE
                process?.text = context.getString(R.string.live_user_invite_rtc)
                process?.setOnClickListener { onAction(1, user) }
            }
        }
    }
}
