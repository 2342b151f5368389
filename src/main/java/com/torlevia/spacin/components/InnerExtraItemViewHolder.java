/*
 * Holds references to six section containers of one extra list item. The constructor resolves each
 * id once against the row view and keeps a result only if it has the expected layout type. The
 * getters return those fixed references, and any of them may be null, so callers must check before
 * use.
 */
package com.torlevia.spacin.components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;

public final class InnerExtraItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The only container checked as a RelativeLayout; every other field here expects a
     * LinearLayout.
     */
    private final RelativeLayout bannerLayout;

    private final LinearLayout collectionLayout;

    private final LinearLayout emptyLayout;

    private final LinearLayout liveLayout;

    private final LinearLayout questionLayout;

    private final LinearLayout stickyLayout;

    // Views that are missing or of another type are left null
    public InnerExtraItemViewHolder(View view) {
        super(view);
        View child;
        View findViewById = view.findViewById(R.id.inner_extra_item_sticky);
        if (findViewById instanceof LinearLayout) {
            child = findViewById;
        } else {
            child = null;
        }
        this.stickyLayout = (LinearLayout) child;
        View findViewById2 = view.findViewById(R.id.inner_extra_item_live);
        if (findViewById2 instanceof LinearLayout) {
            child = findViewById2;
        } else {
            child = null;
        }
        this.liveLayout = (LinearLayout) child;
        View findViewById3 = view.findViewById(R.id.inner_extra_item_question);
        if (findViewById3 instanceof LinearLayout) {
            child = findViewById3;
        } else {
            child = null;
        }
        this.questionLayout = (LinearLayout) child;
        // Unlike the other five lookups, this one tests for RelativeLayout. Changing the banner's
        // root type in the layout therefore means changing the field, this check and the getter
        // together, or the field silently becomes null.
        View findViewById4 = view.findViewById(R.id.inner_extra_item_banner);
        if (findViewById4 instanceof RelativeLayout) {
            child = findViewById4;
        } else {
            child = null;
        }
        this.bannerLayout = (RelativeLayout) child;
        View findViewById5 = view.findViewById(R.id.inner_extra_item_collection);
        if (findViewById5 instanceof LinearLayout) {
            child = findViewById5;
        } else {
            child = null;
        }
        this.collectionLayout = (LinearLayout) child;
        View findViewById6 = view.findViewById(R.id.inner_extra_item_empty);
        if (findViewById6 instanceof LinearLayout) {
            child = findViewById6;
        } else {
            child = null;
        }
        this.emptyLayout = (LinearLayout) child;
    }

    /**
     * Returns null when the inflated view has no inner_extra_item_banner or that view is not a
     * RelativeLayout.
     */
    public final RelativeLayout getBannerLayout() {
        return this.bannerLayout;
    }

    public final LinearLayout getCollectionLayout() {
        return this.collectionLayout;
    }

    public final LinearLayout getEmptyLayout() {
        return this.emptyLayout;
    }

    public final LinearLayout getLiveLayout() {
        return this.liveLayout;
    }

    public final LinearLayout getQuestionLayout() {
        return this.questionLayout;
    }

    public final LinearLayout getStickyLayout() {
        return this.stickyLayout;
    }
}
