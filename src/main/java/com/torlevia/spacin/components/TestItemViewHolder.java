/*
 * Keeps direct references to the views of one item row, found once by the ids the adapter assigns
 * when it builds the row, so binding does not search the view tree again. Each lookup is
 * type-checked, and a missing id or a view of another type leaves that field null. That is why the
 * adapter checks each getter's result for null before using it.
 */
package com.torlevia.spacin.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;

public final class TestItemViewHolder extends RecyclerView.ViewHolder {
    private final CardView cardView;
    private final ImageView coverImage;
    private final RelativeLayout topLayout;
    private final TextView nameView;
    private final View bottomView;

    public TestItemViewHolder(View view) {
        super(view);
        View found = view.findViewById(R.id.test_item_space);
        this.cardView = found instanceof CardView ? (CardView) found : null;
        found = view.findViewById(R.id.test_item_space_cover);
        this.coverImage = found instanceof ImageView ? (ImageView) found : null;
        found = view.findViewById(R.id.test_item_space_top);
        this.topLayout = found instanceof RelativeLayout ? (RelativeLayout) found : null;
        found = view.findViewById(R.id.test_item_space_name);
        this.nameView = found instanceof TextView ? (TextView) found : null;
        found = view.findViewById(R.id.test_item_space_bottom);
        // Any view that is found passes this check, so only a missing id gives null here.
        this.bottomView = found instanceof View ? found : null;
    }

    public final CardView getCardView() {
        return this.cardView;
    }

    public final View getBottomView() {
        return this.bottomView;
    }

    public final ImageView getCoverImage() {
        return this.coverImage;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final RelativeLayout getTopLayout() {
        return this.topLayout;
    }
}
