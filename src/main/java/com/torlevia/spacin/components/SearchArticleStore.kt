/*
 * Keeps the article list a RecyclerView adapter shows. It appends to or clears the list and calls
 * notifyDataSetChanged after each change.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.services.SearchArticle

class SearchArticleStore(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
    private val articles = mutableListOf<SearchArticle>()

    /**
     * Null input leaves the list untouched and skips the refresh.
     */
    fun addArticles(articles: Collection<SearchArticle>?) {
        articles?.let {
            this.articles.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    fun clearArticles() {
        articles.clear()
        adapter.notifyDataSetChanged()
    }

    fun articleCount() = articles.size

    /**
     * The index must lie within 0 until articleCount().
     */
    fun getArticle(index: Int) = articles[index]
}
