package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.Inner

/**
 * The rows of CollectionItemAdapter: articles first, then the extra (spacer) rows, then the
 * comments. commentAt takes an adapter position; the other getters take indexes into their own
 * lists.
 */
class CollectionListData(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val articles = ArrayList<CollectionItemData>()
    private val extras = ArrayList<FooterItem>()
    private val comments = ArrayList<CollectionCommentData>()

    fun totalCount(): Int = articles.size + extras.size + comments.size

    fun articleCount(): Int = articles.size

    fun extraCount(): Int = extras.size

    fun commentCount(): Int = comments.size

    fun articleAt(index: Int): CollectionItemData = articles[index]

    fun extraAt(index: Int): FooterItem = extras[index]

    /**
     * Takes an adapter position: with 3 articles and 1 extra, position 4 is comments[0].
     */
    fun commentAt(position: Int): CollectionCommentData = comments[position - articles.size - extras.size]

    fun articles(): List<CollectionItemData> = articles

    fun comments(): MutableList<CollectionCommentData> = comments

    /**
     * Replaces the articles.
     */
    fun setArticles(data: Collection<CollectionItemData>?) {
        articles.clear()
        if (data != null) articles.addAll(data)
        adapter.notifyDataSetChanged()
    }

    fun appendExtras(data: Collection<FooterItem>?) {
        if (data != null) {
            extras.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    fun appendComments(data: Collection<CollectionCommentData>?) {
        if (data != null) {
            comments.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Indexes past the end are ignored; the adapter is not notified.
     */
    fun updateInner(index: Int, inner: Inner) {
        if (index >= articles.size) return
        articles[index].inner = inner
    }

    /**
     * index is the comment's place among comments. Indexes past the end are ignored.
     */
    fun updateComment(index: Int, comment: CollectionCommentData) {
        if (index >= comments.size) return
        comments[index] = comment
    }
}
