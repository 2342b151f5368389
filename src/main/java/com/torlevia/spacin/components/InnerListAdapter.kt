/*
 * Adapter for one RecyclerView whose rows are the extra items first, then the inners, then a
 * single footer; all positions are mapped through itemList, which keeps the two lists apart.
 * Binding hands each inner row the caller's click callbacks plus local user, space and view-count
 * handlers, along with ban flags and a role read once at construction. The footer holder is kept
 * so callers can change its state later. Updates to single inners replace them in itemList and
 * refresh only the matching rows.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.adapter.viewholder.InnerArticleViewHolder
import com.torlevia.spacin.adapter.viewholder.InnerExtraItem
import com.torlevia.spacin.adapter.viewholder.InnerExtraItemViewHolder
import com.torlevia.spacin.adapter.viewholder.InnerViewHolder
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.VideoData
import org.jetbrains.anko.AnkoContext

class InnerListAdapter(
    private val context: Context,
    private val spaceMember: Boolean,
    private val space: SpaceData?,
    private val onLikeClick: ((Boolean, Inner) -> Unit)?,
    private val onForwardClick: ((Inner, Boolean) -> Unit)?,
    private val onItemClick: ((Inner) -> Unit)?,
    private val onFileClick: ((FileData, Inner) -> Unit)?,
    private val onBookmarkClick: ((Inner, Boolean) -> Unit)?,
    private val onMoreClick: ((Inner) -> Unit)?,
    private val onVideoClick: ((Int, RelativeLayout, VideoData) -> Unit)?,
    private val onReplyClick: ((Inner) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * The view-type values are only compared with each other; 2 is not used.
         */
        const val TYPE_POST = 0
        const val TYPE_ARTICLE = 1
        const val TYPE_EXT_ITEM = 3
        const val TYPE_FOOTER = 4
        /** Rows after the inners: the footer. */
        const val ITEM_ELSE = 1
    }

    /**
     * Receives this adapter, so it can refer back to the adapter that owns the data.
     */
    private val itemList = MixedListManager(this)
    private var extraItemClickListener: ((LinearLayout) -> Unit)? = null
    /**
     * Set each time a footer holder is created; null until the first one is.
     */
    private var footerViewHolder: FooterViewHolder? = null
    private var innerActionListener: ((Inner, Boolean) -> Unit)? = null
    private var selectionEnabled: Boolean = false
    /**
     * Does nothing unless context is an Activity; hasMemberControl is true only for a member
     * adapter with a space whose local member record for this user exists.
     */
    private val onUserClick = { userId: Long ->
        if (context is Activity) {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("hasMemberControl", spaceMember && space != null && SpaceMemberService.getMemberDataFromDb(space.spaceId,userId) != null)
            if(spaceMember && space != null){
                intent.putExtra("spaceId", space.spaceId)
            }
            context.startActivity(intent)
        }else Unit
    }
    /**
     * A space missing from the local DB opens its detail screen as not joined; a known one opens
     * its inner list, with isReadDataFromDb set to false.
     */
    private val onSpaceClick = { spaceId: Long ->
        if (context is Activity) {
            val spaceData = SpaceService.getSpaceDataByIdFromDb(spaceId)
            if (spaceData == null) {
                val intent = Intent(context, SpaceDetailActivity::class.java)
                intent.putExtra("isJoined", false)
                intent.putExtra("spaceId", spaceId)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, InnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("isReadDataFromDb", false)
                context.startActivity(intent)
            }
        } else Unit
    }
    /**
     * Stays 3 unless this is a member adapter whose space supplies its own role.
     */
    private var role: Int = 3
    private val viewCountRecorder = { item: Inner ->
        TweetService.addViewCount(item.id, item)
    }
    private var isSelfBanned = false
    private var isSpaceBanned = false

    /**
     * Stable ids require getItemId to give each row the same id across changes, which here comes
     * from hashCode.
     */
    init {
        setHasStableIds(true)
        // A missing local self record counts as not banned.
        isSelfBanned = MeService.getSelfFromDb()?.isBanned?:false
        if (spaceMember) {
            isSpaceBanned = space?.isBanned ?: false
            this.role = space?.role ?: 3
        }
    }

    /**
     * innerLen is the count of extra items. With 2 extras and 3 inners, itemCount is 6: positions
     * 0–1 take extra hashes, 2–4 take inner hashes at index position - 2, and 5 gets the fixed
     * footer id 1.
     */
    override fun getItemId(position: Int): Long {
        val innerLen = itemList.getItemCount()
        return if (position >= innerLen && position < itemCount - ITEM_ELSE) {
            itemList.getInner(position - innerLen).hashCode().toLong()
        } else if (position >= itemCount - 1) {
            ITEM_ELSE.toLong()
        } else {
            itemList.getItem(position).hashCode().toLong()
        }
    }

    /**
     * Only the last position is the footer; inners of type 2 are articles, and every other inner
     * is a post.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < itemList.getItemCount()) {
            TYPE_EXT_ITEM
        } else if (position == itemCount - 1) {
            TYPE_FOOTER
        } else if (itemList.getInner(position - itemList.getItemCount()).type == 2) {
            TYPE_ARTICLE
        } else {
            TYPE_POST
        }
    }

    override fun getItemCount(): Int = itemList.getItemCount() + itemList.getInnerCount() + ITEM_ELSE

    /**
     * Footer holders match none of these branches and are left unbound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val innerSize = itemList.getItemCount()
        if (holder is InnerViewHolder) {
            holder.bind(
                itemList.getInner(position - innerSize),
                spaceMember,
                isSelfBanned,
                isSpaceBanned,
                onLikeClick,
                onUserClick,
                onForwardClick,
                onItemClick,
                role,
                onFileClick,
                onBookmarkClick,
                onMoreClick,
                onSpaceClick,
                onVideoClick,
                viewCountRecorder,
                onReplyClick,
                innerActionListener,
                selectionEnabled
            )
        } else if (holder is InnerArticleViewHolder) {
            holder.bind(
                itemList.getInner(position - innerSize),
                spaceMember,
                isSelfBanned,
                isSpaceBanned,
                onLikeClick,
                onUserClick,
                onForwardClick,
                onItemClick,
                role,
                onReplyClick
            )
        } else if (holder is InnerExtraItemViewHolder) {
            holder.onBindViewHolder(itemList.getItem(position), extraItemClickListener, selectionEnabled)
        }
    }

    /**
     * Any unlisted type builds the footer. It starts hidden when there are fewer than 4 inners at
     * creation time, otherwise it shows LOADING.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_POST -> {
                InnerViewHolder(InnerViewHolder.createView(context))
            }
            TYPE_ARTICLE -> {
                InnerArticleViewHolder(InnerArticleViewHolder.createView(context))
            }

            TYPE_EXT_ITEM -> {
                InnerExtraItemViewHolder(InnerExtraItemViewHolder.createView(context))
            }
            else -> {
                footerViewHolder =
                    FooterViewHolder(FooterComponent().createView(AnkoContext.create(parent.context, parent, false)), context)
                if (itemList.getInnerCount() < 4) {
                    footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                } else {
                    footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
                }
                footerViewHolder!!
            }
        }
    }

    fun setExtraItemClickListener(
        listener: ((LinearLayout) -> Unit)?
    ) {
        extraItemClickListener = listener
    }

    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }


    fun setInnerActionListener(listener: ((Inner, Boolean) -> Unit)?) {
        innerActionListener = listener
    }

    fun addInners(items: Collection<Inner>?) {
        itemList.addInners(items)
    }

    /**
     * Only stores the flag; rows pick it up the next time they are bound.
     */
    fun setSelectionEnabled(enable: Boolean) {
        selectionEnabled = enable
    }

    fun addExtraItems(items: Collection<InnerExtraItem>?) {
        itemList.addItems(items)
    }

    /**
     * Changes the count on the matching object, writes it back, and refreshes that row, offset by
     * the number of extra items.
     */
    fun updateForwardCount(id: Long, count: Int) {
        (itemList.getInners() as MutableList<Inner>).forEachIndexed { index, item ->
            if (item.id == id) {
                item.forwardCount = count
                itemList.setInner(index, item)
                notifyItemChanged(index + itemList.getItemCount())
            }
        }
    }

    fun clear() {
        itemList.clear()
    }

    /**
     * A null item is ignored; every inner with the same id is replaced in both the list and
     * itemList, and its row is refreshed.
     */
    fun updateInner(item: Inner?) {
        item ?: return
        val inners = itemList.getInners() as MutableList<Inner>
        inners.forEachIndexed { index, inner ->
            if (inner.id == item.id) {
                inners[index] = item
                itemList.setInner(index,item)
                notifyItemChanged(index + itemList.getItemCount())
            }
        }
    }

}
