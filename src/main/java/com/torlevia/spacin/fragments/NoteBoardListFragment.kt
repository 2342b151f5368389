/*
 * Builds one RecyclerView in code, then in onActivityCreated finds it by id, reads the space
 * filter from the host activity's intent, subscribes to the NoteBoardService conversation stream
 * and only then asks the service for the current user's conversations. The subscription is in
 * place before the request, so the result of that request can reach showConversations. Each
 * successful result builds a fresh ConversationAdapter whose NoteBoardList holds the filtered
 * rows; createRow builds each row's views and onBindViewHolder fills them.
 */
package com.torlevia.spacin.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.NoteBoardList
import com.torlevia.spacin.components.NoteBoardViewHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.services.NoteBoardService
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.custom.ankoView

/**
 * 空间留言板会话列表，由 NoteBoardListActivity 放进 note_board_list_frame。
 * 每行是一位成员的留言板，点击进入 NoteBoardDetailActivity。
 */
class NoteBoardListFragment : RxBaseFragment() {

    /**
     * Null until onActivityCreated looks it up; all later uses go through safe calls.
     */
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The id set below is what onActivityCreated uses to find this view again.
        return UI {
            recyclerView {
                id = R.id.note_board_list
                // Vertical and not reversed, so the first conversation in the list is at the top.
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = view?.findViewById(R.id.note_board_list)
        // A missing extra gives 0, and 0 means no space filter: every board is kept and each row
        // opens its own space.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)
        // bindToLifecycle ends the subscription with the fragment; every emission rebuilds the
        // whole list.
        NoteBoardService.getConversationsObservable().compose(bindToLifecycle()).subscribe { showConversations(it, spaceId) }
        // Falls back to 0 when no self record is stored.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        NoteBoardService.getConversations(userId, activity!!)
    }

    private fun showConversations(result: FrontResult<List<NoteBoardData>>, spaceId: Long) {
        // Any nonzero code shows the error and returns, leaving whatever adapter was set before
        // unchanged.
        if (result.code != 0) {
            activity!!.showApiError(result.code, null, null)
            return
        }
        // A list opened for one space shows only that space's boards.
        val list = (result.data ?: listOf()).filter { spaceId == 0L || it.spaceId == spaceId }
        // A new adapter for each result replaces the old rows instead of appending to them. For
        // example, with spaceId 7 a board of space 7 is kept and one of space 3 is dropped.
        val adapter = ConversationAdapter(spaceId)
        recyclerView?.adapter = adapter
        adapter.notes.addNotes(list)
    }

    private inner class ConversationAdapter(private val spaceId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val notes = NoteBoardList(this)

        override fun getItemCount(): Int = notes.getNoteCount()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            NoteBoardViewHolder(createRow(AnkoContext.create(parent.context, parent, false)))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Safe to cast, as onCreateViewHolder only creates NoteBoardViewHolder instances.
            val h = holder as NoteBoardViewHolder
            val note = notes.getNote(position)
            val name = note.userName ?: ""
            (h.username?.getChildAt(0) as? TextView)?.text = name
            h.content?.text = note.content
            h.date?.text = note.sendDate?.formatDateTime() ?: ""
            // The badge shows only for a positive count; a count of 3 shows "3", a count of 0
            // hides it.
            h.unreadLayout?.visibility = if (note.unreadCount > 0) View.VISIBLE else View.GONE
            h.unreadText?.text = note.unreadCount.toString()
            h.item?.onNoDoubleClick {
                // The list's own space wins when set; with spaceId 0 and a board in space 12, the
                // detail opens space 12.
                NoteBoardDetailActivity.start(activity!!, name, if (spaceId != 0L) spaceId else note.spaceId, note.userId)
            }
        }

        /**
         * Left avatar, a middle column with name and one-line content, and a right column with the
         * date over the unread badge.
         */
        private fun createRow(ui: AnkoContext<ViewGroup>): View = with(ui) {
            linearLayout {
                id = R.id.note_board_item
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                padding = dip(16)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ CircleImageView(it) }, 0) {
                    id = R.id.note_board_item_avatar
                    // Shows the default cover image.
                    setImageResource(R.drawable.space_default_cover)
                }.lparams(width = dip(44), height = dip(44)) {
                    rightMargin = dip(12)
                }
                verticalLayout {
                    linearLayout {
                        id = R.id.note_board_item_username
                        textView {
                            textSize = 16f
                            textColor = Color.parseColor("#333333")
                        }
                    }
                    textView {
                        id = R.id.note_board_item_content
                        textSize = 14f
                        textColor = Color.parseColor("#999999")
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }
                }.lparams(width = 0, height = wrapContent, weight = 1f)
                verticalLayout {
                    id = R.id.note_board_item_footer
                    gravity = Gravity.END
                    textView {
                        id = R.id.note_board_item_date
                        textSize = 12f
                        textColor = Color.parseColor("#aaaaaa")
                    }
                    cardView {
                        id = R.id.note_board_item_unread_layout
                        // A 9dp radius on the 18dp badge below makes it a circle.
                        radius = dip(9).toFloat()
                        setCardBackgroundColor(Color.RED)
                        textView {
                            id = R.id.note_board_item_unread_text
                            textSize = 11f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                        }.lparams(width = dip(18), height = dip(18))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(4)
                    }
                }
            }
        }
    }
}
