/*
 * Feeds a RecyclerView with a list of space items followed by a trailing footer row. Items go in
 * through setItems into an ItemStore that is built with a reference to this adapter. getItemCount,
 * getItemId and getItemViewType all treat the positions after the stored items as footer slots.
 * onCreateViewHolder builds each item row in code as a card with a cover image and a white name
 * overlay, wrapped by TestItemViewHolder, or builds the footer component. onBindViewHolder then
 * fills a row from the item at its position, or sets the footer's state from how many items are
 * stored.
 */
package com.torlevia.spacin.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;
import com.torlevia.spacin.FontHolder;
import com.torlevia.spacin.util.UtilKt;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk27View;
import org.jetbrains.anko.$$Anko$Factories$Sdk27ViewGroup;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk27PropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko._RelativeLayout;
import org.jetbrains.anko.cardview.v7.$$Anko$Factories$CardviewV7ViewGroup;
import org.jetbrains.anko.cardview.v7._CardView;
import org.jetbrains.anko.internals.AnkoInternals;

public final class TestItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    private final Activity activity;
    private final Context context;
    /**
     * Callback that takes a row's holder and its item; code outside the class reaches it only
     * through access$getJumpToDetail$p.
     */
    private final Function2<TestItemViewHolder, SpaceItem, Unit> jumpToDetail;
    /**
     * Holds the most recent footer holder; onCreateViewHolder replaces it each time it makes a
     * footer.
     */
    private FooterViewHolder footerHolder;
    private final ItemStore items;

    public static final class Companion {
        private Companion() {}
    }

    public TestItemAdapter(Context context, Function2<? super TestItemViewHolder, ? super SpaceItem, Unit> jumpToDetail, Activity activity) {
        this.context = context;
        this.jumpToDetail = (Function2<TestItemViewHolder, SpaceItem, Unit>) jumpToDetail;
        this.activity = activity;
        // With stable IDs on, RecyclerView relies on getItemId, so each position has to map to a
        // consistent ID across updates.
        this.setHasStableIds(true);
        this.items = new ItemStore(this);
    }

    public final void setItems(Collection<SpaceItem> collection) {
        this.items.addAll(collection);
    }

    @Override
    public int getItemCount() {
        // Adds FooterSlots.ONE to the stored item count; getItemViewType treats the last of these
        // positions as the footer.
        return this.items.size() + FooterSlots.ONE;
    }

    @Override
    public long getItemId(int p) {
        // Positions before the footer slots use the item's hashCode as their ID, so two items with
        // equal hash codes share an ID. The footer position gets the hash of the boxed
        // FooterSlots.ONE, which is that int value itself.
        return p < this.getItemCount() - FooterSlots.ONE?this.items.get(p).hashCode():Integer.valueOf(FooterSlots.ONE).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the final position and type 1 every other row; onCreateViewHolder branches on
        // the same numbers. If getItemCount returns 4, position 3 is type 2 and positions 0 to 2
        // are type 1.
        return position == this.getItemCount() - 1?2:1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get their status from the current item count on every bind.
        if(holder instanceof TestItemViewHolder) {
            SpaceItem item = this.items.get(position);
            ImageView coverImage = ((TestItemViewHolder) holder).getCoverImage();
            // Each view is null-checked because TestItemViewHolder leaves a field null when its id
            // is missing or the view has another type.
            if(coverImage != null) {
                UtilKt.loadImageObject(coverImage, item.getCover());
            }

            TextView nameView = ((TestItemViewHolder) holder).getNameView();
            if(nameView != null) {
                nameView.setText(item.getName());
            }

            CardView cardView = ((TestItemViewHolder) holder).getCardView();
            if(cardView != null) {
                // The action is created on every bind with the current item, so it refers to what
                // the card now shows; it runs through onNoDoubleClick on the main dispatcher, with
                // this adapter and the holder.
                UtilKt.onNoDoubleClick(cardView, Dispatchers.getMain(), (Function3) new ItemClickAction(this, holder, item, null));
            }
        } else if(holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).showFooterState(this.items.size() < 15 ? FooterViewHolder.NO_MORE : FooterViewHolder.LOADING);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 builds an item row; every other type, including the footer's 2, takes the
        // footer branch.
        if(viewType == 1) {
            AnkoInternals anko = AnkoInternals.INSTANCE;
            Context ctx = this.context;
            // Every view below is made the same way: a factory is invoked with its parent's
            // context passed through wrapContextIfNeeded with theme 0.
            View rootView = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getRELATIVE_LAYOUT().invoke(anko.wrapContextIfNeeded(ctx, 0));
            _RelativeLayout layout = (_RelativeLayout) rootView;

            // Card holding the cover image and the overlays
            Function1<Context, _CardView> cardViewFactory = $$Anko$Factories$CardviewV7ViewGroup.INSTANCE.getCARD_VIEW();
            View cardView = cardViewFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(layout), 0));
            _CardView spaceCardView = (_CardView) cardView;
            // TestItemViewHolder looks views up by these ids; an id changed here but not there
            // leaves that holder field null.
            spaceCardView.setId(R.id.test_item_space);
            spaceCardView.setRadius(DimensionsKt.dip(spaceCardView.getContext(), 8));
            spaceCardView.setCardElevation(DimensionsKt.dip(spaceCardView.getContext(), 8));

            Function1<Context, _FrameLayout> frameLayoutFactory = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT();
            View frameView = frameLayoutFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceCardView), 0));
            _FrameLayout spaceCoverFrameLayout = (_FrameLayout) frameView;

            Function1<Context, ImageView> imageViewFactory = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW();
            View coverView = imageViewFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceCoverFrameLayout), 0));
            ImageView spaceCoverView = (ImageView) coverView;
            spaceCoverView.setId(R.id.test_item_space_cover);
            Sdk27PropertiesKt.setBackgroundResource(spaceCoverView, R.drawable.space_default_cover);
            spaceCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Children of this FrameLayout stack in the order they are added: the cover first,
            // then the top layout, then the bottom overlay, so both overlays draw over the cover.
            anko.addView(spaceCoverFrameLayout, coverView);

            Function1<Context, _RelativeLayout> topLayoutFactory = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getRELATIVE_LAYOUT();
            View spaceTopView = topLayoutFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceCoverFrameLayout), 0));
            spaceTopView.setId(R.id.test_item_space_top);
            anko.addView(spaceCoverFrameLayout, spaceTopView);
            // -2 is WRAP_CONTENT; both sizes are overwritten with match parent right after, so the
            // empty top layout covers the whole frame.
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(-2, -2);
            topLayoutParams.height = CustomLayoutPropertiesKt.getMatchParent();
            topLayoutParams.width = CustomLayoutPropertiesKt.getMatchParent();
            spaceTopView.setLayoutParams(topLayoutParams);

            // Overlay with the name row at the top and a thin line at the bottom
            Function1<Context, _RelativeLayout> bottomLayoutFactory = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getRELATIVE_LAYOUT();
            View bottomLayoutView = bottomLayoutFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceCoverFrameLayout), 0));
            _RelativeLayout spaceBottomLayout = (_RelativeLayout) bottomLayoutView;

            Function1<Context, _LinearLayout> linearLayoutFactory = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY();
            View linearLayoutView = linearLayoutFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceBottomLayout), 0));
            _LinearLayout linearLayoutBuilder = (_LinearLayout) linearLayoutView;

            Function1<Context, _RelativeLayout> nameLayoutFactory = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getRELATIVE_LAYOUT();
            View nameLayoutView = nameLayoutFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(linearLayoutBuilder), 0));
            _RelativeLayout nameLayout = (_RelativeLayout) nameLayoutView;

            Function1<Context, TextView> textViewFactory = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW();
            View nameView = textViewFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(nameLayout), 0));
            TextView spaceName = (TextView) nameView;
            spaceName.setId(R.id.test_item_space_name);
            spaceName.setTypeface(FontHolder.INSTANCE.getDefaultTypeface());
            spaceName.setTextSize(17.0F);
            spaceName.setMaxLines(2);
            spaceName.setEllipsize(TextUtils.TruncateAt.END);
            float maxWidth = UtilKt.scaleDpFloat(spaceName.getContext(), 230);
            // The 230 goes through scaleDpFloat and then dip, so the maximum width is the scaled
            // value treated as dp and converted to pixels.
            spaceName.setMaxWidth(DimensionsKt.dip(spaceName.getContext(), maxWidth));
            Sdk27PropertiesKt.setTextColor(spaceName, UtilKt.parseColor("#FFFFFFFF"));
            anko.addView(nameLayout, nameView);
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            textViewLayoutParams.leftMargin = DimensionsKt.dip(nameLayout.getContext(), 14);
            textViewLayoutParams.topMargin = DimensionsKt.dip(nameLayout.getContext(), 14);
            spaceName.setLayoutParams(textViewLayoutParams);
            // The name row goes into the vertical layout before the filler, which keeps it at the
            // top of the column.
            anko.addView(linearLayoutBuilder, nameLayoutView);

            Function1<Context, View> fillViewFactory = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW();
            View spaceFillView = fillViewFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(linearLayoutBuilder), 0));
            anko.addView(linearLayoutBuilder, spaceFillView);
            LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Weight 1 makes the filler take whatever height the name row leaves in the 100 dp
            // column.
            fillLayoutParams.weight = 1.0F;
            spaceFillView.setLayoutParams(fillLayoutParams);
            anko.addView(spaceBottomLayout, linearLayoutView);

            RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            relativeLayoutParams2.width = CustomLayoutPropertiesKt.getMatchParent();
            // Rule 10 is ALIGN_PARENT_TOP, so the 100 dp column sits at the top of the overlay.
            relativeLayoutParams2.addRule(10);
            relativeLayoutParams2.height = DimensionsKt.dip(spaceBottomLayout.getContext(), 100);
            linearLayoutView.setLayoutParams(relativeLayoutParams2);

            Function1<Context, View> bottomLineFactory = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW();
            View bottomView = bottomLineFactory.invoke(anko.wrapContextIfNeeded(anko.getContext(spaceBottomLayout), 0));
            bottomView.setId(R.id.test_item_space_bottom);
            anko.addView(spaceBottomLayout, bottomView);
            RelativeLayout.LayoutParams bottomLineLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            bottomLineLayoutParams.height = DimensionsKt.dip(spaceBottomLayout.getContext(), 1);
            bottomLineLayoutParams.width = CustomLayoutPropertiesKt.getMatchParent();
            // Rule 12 is ALIGN_PARENT_BOTTOM, which pins the 1 dp line to the overlay's bottom
            // edge.
            bottomLineLayoutParams.addRule(12);
            bottomView.setLayoutParams(bottomLineLayoutParams);
            // Assembly finishes from the inside out: the overlay goes into the frame, the frame
            // into the card, and the card into the root.
            anko.addView(spaceCoverFrameLayout, bottomLayoutView);
            anko.addView(spaceCardView, frameView);
            anko.addView(layout, cardView);

            // Card height: half of the screen width minus 40 dp of spacing
            RelativeLayout.LayoutParams cardViewLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            cardViewLayoutParams.width = CustomLayoutPropertiesKt.getMatchParent();
            // For example, a screen width of 400 from getScreenWidthDp and 40 from scaleDpFloat
            // give (400 - 40) / 2 = 180, which dip turns into pixels.
            float cardHeight = (UtilKt.getScreenWidthDp(ctx) - UtilKt.scaleDpFloat(ctx, 40)) / 2;
            cardViewLayoutParams.height = DimensionsKt.dip(layout.getContext(), cardHeight);
            // Sets 20 dp on both the left and the right, 40 dp in total.
            CustomLayoutPropertiesKt.setHorizontalMargin(cardViewLayoutParams, DimensionsKt.dip(layout.getContext(), 20));
            cardViewLayoutParams.topMargin = DimensionsKt.dip(layout.getContext(), 7);
            cardViewLayoutParams.bottomMargin = DimensionsKt.dip(layout.getContext(), 13);
            cardView.setLayoutParams(cardViewLayoutParams);

            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            rootLayoutParams.width = CustomLayoutPropertiesKt.getMatchParent();
            rootLayoutParams.height = CustomLayoutPropertiesKt.getWrapContent();
            layout.setLayoutParams(rootLayoutParams);
            anko.addView(ctx, rootView);
            return new TestItemViewHolder(rootView);
        } else {
            // The footer view comes from FooterComponent, built in an AnkoContext on the parent's
            // context; the holder also receives the adapter's context.
            this.footerHolder = new FooterViewHolder((new FooterComponent()).createView(AnkoContext.Companion.create(parent.getContext(), parent, false)), this.context);
            // Uses the same 15-item threshold as onBindViewHolder: 14 items show NO_MORE, and 15
            // or more show LOADING.
            if(this.items.size() < 15) {
                FooterViewHolder footer = this.footerHolder;
                if(footer != null) {
                    footer.showFooterState(FooterViewHolder.NO_MORE);
                }
            } else {
                FooterViewHolder footer = this.footerHolder;
                if(footer != null) {
                    footer.showFooterState(FooterViewHolder.LOADING);
                }
            }

            FooterViewHolder footer = this.footerHolder;
            if(footer == null) {
                throw new NullPointerException();
            }

            return footer;
        }
    }

    /**
     * Static accessor that returns the private click callback of the given adapter.
     */
    public static final Function2 access$getJumpToDetail$p(TestItemAdapter $this) {
        return $this.jumpToDetail;
    }

}
