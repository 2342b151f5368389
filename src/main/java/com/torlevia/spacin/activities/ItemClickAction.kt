package com.torlevia.spacin.activities

import android.view.View
import com.torlevia.spacin.components.SpaceItem
import com.torlevia.spacin.components.TestItemViewHolder
import com.torlevia.spacin.util.SharedElement
import org.jetbrains.anko.intentFor

/**
 * Opens the tapped sample item in TestItemDetailActivity, with the window place of its cover and
 * name, from which the detail screen animates them.
 */
class ItemClickAction(private val activity: TestItemListActivity) : (TestItemViewHolder, SpaceItem) -> Unit {
    override fun invoke(holder: TestItemViewHolder, item: SpaceItem) {
        val elements = ArrayList<SharedElement>()
        listOf<View?>(holder.coverImage, holder.nameView).forEach { view ->
            if (view != null) {
                val location = IntArray(2)
                view.getLocationInWindow(location)
                elements.add(SharedElement(view.id, location[0], location[1], view.width, view.height))
            }
        }
        activity.startActivity(activity.intentFor<TestItemDetailActivity>("testItem" to item, "animShareElements" to elements))
        activity.overridePendingTransition(0, 0)
    }
}
