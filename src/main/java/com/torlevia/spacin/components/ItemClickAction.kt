package com.torlevia.spacin.components

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The click handler of a TestItemAdapter card: hands the card's holder and item to the adapter's
 * jump-to-detail callback. It runs as the click coroutine's body and does not suspend.
 */
class ItemClickAction(
    private val adapter: TestItemAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val item: SpaceItem,
    private val completion: Continuation<Unit>?
) : (CoroutineScope, View?, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Any? {
        @Suppress("UNCHECKED_CAST")
        val jumpToDetail = TestItemAdapter.`access$getJumpToDetail$p`(adapter) as (TestItemViewHolder, SpaceItem) -> Unit
        jumpToDetail(holder as TestItemViewHolder, item)
        return Unit
    }
}
