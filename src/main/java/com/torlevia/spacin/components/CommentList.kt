/*
 * Holds the comments that back a RecyclerView adapter. Most changes call notifyDataSetChanged, so
 * the whole list is redrawn. setComment does not notify, and neither do writes made through the
 * list that getComments returns, so after either of these the caller has to refresh the adapter.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.CommentData

class CommentList constructor(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val comments = mutableListOf<CommentData>()

    /***
     * 在指定位置插入一条数据
     */
    fun insertComment(index:Int, comment: CommentData) {
        // The index must lie in 0..size, otherwise add throws IndexOutOfBoundsException.
        comments.add(index, comment)
        adapter.notifyDataSetChanged()
    }

    fun replaceComments(collection: Collection<CommentData>?) {
        comments.clear()
        // A null collection leaves the list empty, and the adapter is still notified.
        collection?.let {
            comments.addAll(collection)
        }
        adapter.notifyDataSetChanged()
    }

    fun addComments(collection: Collection<CommentData>?) {
        // A null collection changes nothing and skips the notification.
        collection?.let {
            comments.addAll(collection)
            adapter.notifyDataSetChanged()
        }
    }

    fun getComments(): MutableList<CommentData> {
        return comments
    }

    fun getComment(index: Int): CommentData {
        return comments[index]
    }

    fun setComment(index: Int, commentData: CommentData) {
        // An index at or past the end is ignored; a negative index still throws.
        if (index >= comments.size) return
        comments[index] = commentData
    }

    fun getCommentCount() = comments.size
}
