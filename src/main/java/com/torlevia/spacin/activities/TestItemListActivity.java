/*
 * Shows seven fixed sample space entries in a RecyclerView. initViews sets the content view
 * through Anko with a ToolbarSetup, finds the list by id, builds the sample entries and passes
 * them to showItems. showItems wraps them in a TestItemAdapter wired to the shared click callback
 * and attaches it to the list.
 */
package com.torlevia.spacin.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;
import com.torlevia.spacin.activities.base.RxNormalActivity;
import com.torlevia.spacin.components.SpaceItem;
import com.torlevia.spacin.components.TestItemAdapter;
import com.torlevia.spacin.components.TestItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoContextKt;

public final class TestItemListActivity extends RxNormalActivity {

    /**
     * Created once per activity and handed to each adapter that showItems builds.
     */
    private final Function2<TestItemViewHolder, SpaceItem, Unit> onItemClick = new ItemClickAction(this);
    /**
     * Null when R.id.test_item_list is missing or is not a RecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * The list must already be found by initViews, or either null check below throws a
     * NullPointerException.
     */
    private void showItems(List<SpaceItem> items) {
        TestItemAdapter adapter = new TestItemAdapter(this, onItemClick, this);
        adapter.setItems(items);
        RecyclerView recyclerView1 = recyclerView;
        if (recyclerView1 != null) {
            // Removes any scroll listeners before the new adapter goes in.
            recyclerView1.clearOnScrollListeners();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        RecyclerView recyclerView2 = recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(adapter);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        // Asks the adapter to redraw every row after it is attached.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        AnkoContextKt.setContentView(new ToolbarSetup(), this);
        View findViewById = findViewById(R.id.test_item_list);
        // A view of the wrong type is treated like a missing one, so showItems later fails on
        // null.
        if (!(findViewById instanceof RecyclerView)) {
            findViewById = null;
        }
        recyclerView = (RecyclerView) findViewById;
        List<SpaceItem> arrayList = new ArrayList<>();
        // Every entry shares the default cover drawable and differs only in its two strings.
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space1", "Hello I am space1"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space2", "Hello I am space2"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space3", "Hello I am space3"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space4", "Hello I am space4"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space5", "Hello I am space5"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space6", "Hello I am space6"));
        arrayList.add(new SpaceItem(R.drawable.space_default_cover, "space7", "Hello I am space7"));
        showItems(arrayList);
    }
}
