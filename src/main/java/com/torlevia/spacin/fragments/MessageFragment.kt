package com.torlevia.spacin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.LoadItem
import com.torlevia.spacin.components.MessageAdapter
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.showApiError
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI

/**
 * 系统消息列表，由 MessageActivity 放进 message_frame。
 * onlyLoadUnread 时只列出 spaceId 的未读消息，末尾的"查看更早消息"行再加载全部消息。
 */
class MessageFragment : RxBaseFragment() {

    private val viewModel by lazy { ViewModelProvider(this).get(MessageViewModel::class.java) }
    private var recyclerView: RecyclerView? = null
    private var adapter: MessageAdapter? = null

    /**
     * The apply row whose accept button was tapped last; its button shows the result.
     */
    private var pendingApply: Pair<SysMessageData, TextView>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return UI {
            recyclerView {
                id = R.id.message_list
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                itemAnimator = null
            }
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = view?.findViewById(R.id.message_list)
        val onlyLoadUnread = activity!!.intent.getBooleanExtra("onlyLoadUnread", false)
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)

        viewModel.latestMessagesObservable.compose(bindToLifecycle()).subscribe { showLatest(it, onlyLoadUnread) }
        viewModel.moreMessagesObservable.compose(bindToLifecycle()).subscribe { showMore(it) }
        viewModel.applyCountObservable.compose(bindToLifecycle()).subscribe { showApplyResult(it) }

        recyclerView!!.addOnScrollListener(FooterScrollListener { loadMore() })

        viewModel.isLoading = true
        if (onlyLoadUnread) {
            viewModel.loadUnreadMessages(spaceId)
        } else {
            viewModel.lastMessageId = null
            viewModel.loadMessages()
        }
        viewModel.refreshRedPoint(activity!!)
    }

    private fun buildAdapter(listType: Int, hasMore: Boolean): MessageAdapter {
        val messageAdapter = MessageAdapter(activity!!, activity!!, listType, { loadEarlier() }, { message, _, text ->
            pendingApply = Pair(message, text)
            viewModel.handleApplyFromList(message.applyId!!, true)
        }, hasMore)
        adapter = messageAdapter
        recyclerView?.adapter = messageAdapter
        return messageAdapter
    }

    private fun showLatest(result: FrontResult<List<SysMessageData>>, onlyLoadUnread: Boolean) {
        viewModel.isLoading = false
        if (result.code != 0) {
            activity!!.showApiError(result.code, null, null)
            return
        }
        val list = result.data ?: listOf()
        viewModel.messages = list
        viewModel.pageNumber = 1
        viewModel.lastMessageId = list.lastOrNull()?.id
        // The unread list ends with the "earlier messages" row, which loads the whole list.
        val messageAdapter = buildAdapter(if (onlyLoadUnread) 15 else 0, onlyLoadUnread)
        messageAdapter.addMessages(list)
        messageAdapter.addLoadItems(listOf(LoadItem(onlyLoadUnread)))
    }

    private fun showMore(result: FrontResult<List<SysMessageData>>) {
        viewModel.isLoading = false
        if (result.code != 0) {
            activity!!.showApiError(result.code, null, null)
            return
        }
        val list = result.data ?: listOf()
        if (list.isEmpty()) {
            adapter?.getFooterViewHolder()?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
            return
        }
        viewModel.messages = viewModel.messages + list
        viewModel.pageNumber++
        viewModel.lastMessageId = list.last().id
        adapter?.addMessages(list)
    }

    private fun loadMore() {
        // The unread list has no paging: its last row loads the whole list instead.
        if (viewModel.isLoading || adapter == null || viewModel.lastMessageId == null ||
            activity!!.intent.getBooleanExtra("onlyLoadUnread", false)) {
            return
        }
        viewModel.isLoading = true
        viewModel.loadMessages()
    }

    private fun loadEarlier() {
        if (viewModel.isLoading) {
            return
        }
        activity!!.intent.putExtra("onlyLoadUnread", false)
        viewModel.isLoading = true
        viewModel.lastMessageId = null
        viewModel.loadMessages()
    }

    private fun showApplyResult(result: FrontResult<Int>) {
        val (message, text) = pendingApply ?: return
        pendingApply = null
        if (result.code == 0) {
            message.applyStatus = 1
            text.text = getString(R.string.space_apply_accepted)
            adapter?.notifyDataSetChanged()
        } else if (result.code == -1 && result.data != null) {
            message.applyStatus = result.data
            adapter?.notifyDataSetChanged()
        } else if (result.code == 3002) {
            message.applyStatus = -1
            adapter?.notifyDataSetChanged()
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }
}
