/*
 * Holds the CollectionData list behind a RecyclerView adapter and refreshes the whole adapter
 * after each batch is added, while reads and replacements work on the same backing list.
 */
package com.torlevia.spacin.components

import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.services.CollectionData

class CollectionDataList (private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

    private val collections = mutableListOf<CollectionData>()

    /**
     * @return 总个数
     */
    fun getCount() = collections.size

    /**
     * 添加集合
     */
    fun addCollections(newCollections: Collection<CollectionData>?){
        if(null == newCollections) return
        collections.addAll(newCollections)
        adapter.notifyDataSetChanged()
    }

    /**
     * 获取集合
     */
    fun getCollections() = collections

    /**
     * 获取集合项
     */
    fun getCollection(index: Int): CollectionData = collections[index]

    /**
     * 设置集合项
     */
    fun setCollection(index: Int, result: CollectionData) {
        // Indices at or past the end are ignored, a negative index still throws, and a replacement
        // does not notify the adapter.
        if(index >= collections.size) return
        collections[index] = result
    }
}
