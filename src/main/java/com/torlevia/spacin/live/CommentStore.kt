/*
 * Holds the ordered comments behind a RecyclerView adapter, wrapping each model with a pending
 * flag and telling the adapter to redraw the whole list after every add or replace.
 */
package com.torlevia.spacin.live

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.dingpaas.chat.CommentModel

class CommentStore(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    /**
     * Pairs a model with a pending flag that starts true for any non-zero type; LiveCommentAdapter
     * clears it the first time it binds the entry.
     */
    class CommentEntry(
        private val model: CommentModel,
        private var pending: Boolean
    ) {
        fun getModel(): CommentModel {
            return model
        }

        fun isPending(): Boolean {
            return pending
        }

        fun setPending(value: Boolean) {
            pending = value
        }
    }

    private val comments: MutableList<CommentEntry> = mutableListOf()

    fun add(result: CommentModel) {
        comments.add(CommentEntry(result, result.type != 0))
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing on an empty list; otherwise it swaps the newest entry, so the count stays the
     * same.
     */
    fun replaceLast(result: CommentModel) {
        if (comments.size > 0) {
            comments[comments.size - 1] = CommentEntry(result, result.type != 0)
            adapter.notifyDataSetChanged()
        }
    }

    fun getComment(position: Int): CommentEntry {
        return comments[position]
    }

    fun getCount(): Int {
        return comments.size
    }
}
