/*
 * Holds the child views of one article row so the code that binds it can reach them without
 * looking them up again. The constructor runs a fixed series of id lookups against the row's root
 * view, type-checks each result and stores it in a final field. The getters then hand back those
 * same references for the holder's lifetime. Because each field is assigned once and never
 * changed, a view missing at construction stays missing, so callers must null-check each getter's
 * result before use.
 */
package com.torlevia.spacin.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout blockSignLayout;

    /**
     * Must be a CircleImageView, not just any ImageView: a plain ImageView under inner_avatar
     * fails the type check and leaves this null.
     */
    private final CircleImageView avatar;

    private final CardView cardView;

    private final TextView commentCountText;

    private final LinearLayout commentIconLayout;

    private final TextView contentText;

    private final TextView dateText;

    private final TextView favourCountText;

    /**
     * The check here accepts any ImageView subclass, so a CircleImageView under inner_favour_icon
     * would still be stored.
     */
    private final ImageView favourIcon;

    private final LinearLayout favourIconLayout;

    private final LinearLayout forwardLayout;

    private final TextView forwardCountText;

    private final ImageView imageView;

    private final CircleImageView lastCommentAvatar;

    private final TextView lastCommentContentText;

    /**
     * Despite the Layout suffix this is a CardView, looked up under
     * inner_list_last_content_layout, so a LinearLayout under that id leaves it null.
     */
    private final CardView lastContentLayout;

    private final LinearLayout moreLayout;

    /**
     * Like cardView and lastContentLayout, this is null unless its id resolves to a CardView.
     */
    private final CardView originalTagCard;

    private final TextView subTitleText;

    private final TextView titleText;

    private final TextView browseCountText;

    private final LinearLayout usernameLayout;

    // Views that are missing or of another type are left null
    public ArticleViewHolder(View view) {
        // The root view goes to RecyclerView.ViewHolder first, which keeps it as itemView; every
        // lookup below searches within that same view.
        super(view);
        // One scratch variable serves all lookups; each block assigns it on both branches before
        // the cast, so no earlier result carries into a later field.
        View child;
        // findViewById returns the root itself if its id matches, otherwise the first matching
        // descendant, or null when nothing matches.
        View findViewById = view.findViewById(R.id.inner_cardview);
        // instanceof is false for null, so a missing id and a wrong type both take the null
        // branch, and the cast that follows therefore cannot throw ClassCastException.
        if (findViewById instanceof CardView) {
            child = findViewById;
        } else {
            child = null;
        }
        this.cardView = (CardView) child;
        View findViewById2 = view.findViewById(R.id.inner_username);
        if (findViewById2 instanceof LinearLayout) {
            child = findViewById2;
        } else {
            child = null;
        }
        this.usernameLayout = (LinearLayout) child;
        View findViewById3 = view.findViewById(R.id.inner_avatar);
        if (findViewById3 instanceof CircleImageView) {
            child = findViewById3;
        } else {
            child = null;
        }
        this.avatar = (CircleImageView) child;
        View findViewById4 = view.findViewById(R.id.inner_date);
        if (findViewById4 instanceof TextView) {
            child = findViewById4;
        } else {
            child = null;
        }
        this.dateText = (TextView) child;
        View findViewById5 = view.findViewById(R.id.inner_more);
        if (findViewById5 instanceof LinearLayout) {
            child = findViewById5;
        } else {
            child = null;
        }
        this.moreLayout = (LinearLayout) child;
        View findViewById6 = view.findViewById(R.id.article_block_sign);
        if (findViewById6 instanceof LinearLayout) {
            child = findViewById6;
        } else {
            child = null;
        }
        this.blockSignLayout = (LinearLayout) child;
        View findViewById7 = view.findViewById(R.id.inner_article_title);
        if (findViewById7 instanceof TextView) {
            child = findViewById7;
        } else {
            child = null;
        }
        this.titleText = (TextView) child;
        View findViewById8 = view.findViewById(R.id.inner_article_original_tag);
        if (findViewById8 instanceof CardView) {
            child = findViewById8;
        } else {
            child = null;
        }
        this.originalTagCard = (CardView) child;
        View findViewById9 = view.findViewById(R.id.inner_article_sub_title);
        if (findViewById9 instanceof TextView) {
            child = findViewById9;
        } else {
            child = null;
        }
        this.subTitleText = (TextView) child;
        View findViewById10 = view.findViewById(R.id.inner_article_content);
        if (findViewById10 instanceof TextView) {
            child = findViewById10;
        } else {
            child = null;
        }
        this.contentText = (TextView) child;
        View findViewById11 = view.findViewById(R.id.inner_article_image);
        if (findViewById11 instanceof ImageView) {
            child = findViewById11;
        } else {
            child = null;
        }
        this.imageView = (ImageView) child;
        View findViewById12 = view.findViewById(R.id.inner_list_browse_count);
        if (findViewById12 instanceof TextView) {
            child = findViewById12;
        } else {
            child = null;
        }
        this.browseCountText = (TextView) child;
        View findViewById13 = view.findViewById(R.id.inner_favour_icon_layout);
        if (findViewById13 instanceof LinearLayout) {
            child = findViewById13;
        } else {
            child = null;
        }
        this.favourIconLayout = (LinearLayout) child;
        // The favour count and favour icon are looked up separately from favourIconLayout, so each
        // can be present or null on its own; a row may have the layout but not the count text.
        View findViewById14 = view.findViewById(R.id.inner_favour_count);
        if (findViewById14 instanceof TextView) {
            child = findViewById14;
        } else {
            child = null;
        }
        this.favourCountText = (TextView) child;
        View findViewById15 = view.findViewById(R.id.inner_favour_icon);
        if (findViewById15 instanceof ImageView) {
            child = findViewById15;
        } else {
            child = null;
        }
        this.favourIcon = (ImageView) child;
        View findViewById16 = view.findViewById(R.id.inner_comment_icon_layout);
        if (findViewById16 instanceof LinearLayout) {
            child = findViewById16;
        } else {
            child = null;
        }
        this.commentIconLayout = (LinearLayout) child;
        View findViewById17 = view.findViewById(R.id.inner_comment_count);
        if (findViewById17 instanceof TextView) {
            child = findViewById17;
        } else {
            child = null;
        }
        this.commentCountText = (TextView) child;
        View findViewById18 = view.findViewById(R.id.inner_list_forward_layout);
        if (findViewById18 instanceof LinearLayout) {
            child = findViewById18;
        } else {
            child = null;
        }
        this.forwardLayout = (LinearLayout) child;
        View findViewById19 = view.findViewById(R.id.inner_list_forward_count);
        if (findViewById19 instanceof TextView) {
            child = findViewById19;
        } else {
            child = null;
        }
        this.forwardCountText = (TextView) child;
        View findViewById20 = view.findViewById(R.id.inner_last_comment_content);
        if (findViewById20 instanceof TextView) {
            child = findViewById20;
        } else {
            child = null;
        }
        this.lastCommentContentText = (TextView) child;
        View findViewById21 = view.findViewById(R.id.inner_last_comment_avatar);
        if (findViewById21 instanceof CircleImageView) {
            child = findViewById21;
        } else {
            child = null;
        }
        this.lastCommentAvatar = (CircleImageView) child;
        // The order of lookups has no effect on the result, since each field depends only on its
        // own id; a new view can be added anywhere in this sequence.
        View findViewById22 = view.findViewById(R.id.inner_list_last_content_layout);
        if (findViewById22 instanceof CardView) {
            child = findViewById22;
        } else {
            child = null;
        }
        this.lastContentLayout = (CardView) child;
    }

    /**
     * Each getter returns the exact reference captured in the constructor, with no new lookup, so
     * repeated calls on one holder yield the same object or the same null.
     */
    public final TextView getBrowseCountText() {
        return this.browseCountText;
    }

    public final TextView getForwardCountText() {
        return this.forwardCountText;
    }

    public final LinearLayout getForwardLayout() {
        return this.forwardLayout;
    }

    public final CardView getLastContentLayout() {
        return this.lastContentLayout;
    }

    public final LinearLayout getBlockSignLayout() {
        return this.blockSignLayout;
    }

    public final TextView getContentText() {
        return this.contentText;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final CardView getOriginalTagCard() {
        return this.originalTagCard;
    }

    public final TextView getSubTitleText() {
        return this.subTitleText;
    }

    public final TextView getTitleText() {
        return this.titleText;
    }

    public final CircleImageView getAvatar() {
        return this.avatar;
    }

    public final CardView getCardView() {
        return this.cardView;
    }

    public final TextView getCommentCountText() {
        return this.commentCountText;
    }

    public final LinearLayout getCommentIconLayout() {
        return this.commentIconLayout;
    }

    public final TextView getDateText() {
        return this.dateText;
    }

    public final TextView getFavourCountText() {
        return this.favourCountText;
    }

    public final ImageView getFavourIcon() {
        return this.favourIcon;
    }

    public final LinearLayout getFavourIconLayout() {
        return this.favourIconLayout;
    }

    public final CircleImageView getLastCommentAvatar() {
        return this.lastCommentAvatar;
    }

    public final TextView getLastCommentContentText() {
        return this.lastCommentContentText;
    }

    public final LinearLayout getMoreLayout() {
        return this.moreLayout;
    }

    /**
     * Like every getter here, this can return null when the row lacks inner_username or holds a
     * non-LinearLayout under it.
     */
    public final LinearLayout getUsernameLayout() {
        return this.usernameLayout;
    }
}
