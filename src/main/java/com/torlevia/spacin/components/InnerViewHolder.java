/*
 * Caches references to the child views of one RecyclerView item so that binding code can reach
 * them without searching the view tree again. The constructor looks up every child once by
 * resource id under the item root and keeps it only if it exists and has the expected class;
 * otherwise the field holds null, so every getter may return null and callers must check before
 * use. The views fall into three sets: ids starting with inner_, a parallel set with ids starting
 * with inner_forward_ that repeats many of the same parts, and two collection blocks, one of each
 * kind. Nothing in the class writes a field after the constructor, so the getters only hand out
 * the references stored there.
 */
package com.torlevia.spacin.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevia.spacin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Extends RecyclerView.ViewHolder, whose constructor keeps the root as itemView, so adapter code
 * can reach the whole item root as well as each cached child; being final, no subclass can add or
 * replace lookups.
 */
public final class InnerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Every field marked final must be definitely assigned in the constructor under Java's rules,
     * which is one reason each lookup below writes null instead of skipping the field when its
     * view is absent.
     */
    private final CardView cardView;
    private final CircleImageView avatar;
    private final TextView content;
    /**
     * Held as a LinearLayout rather than a TextView, so binding code must work with a container
     * here; compare forwardUsername further down, which is a TextView.
     */
    private final LinearLayout username;
    /**
     * Image container for the item's own content; forwardImages below is its counterpart in the
     * inner_forward_ set, and the two are looked up independently.
     */
    private LinearLayout images;
    /**
     * The link card and its image, title and url children are four separate lookups, so any one of
     * them can be null while the others are present.
     */
    private CardView link;
    private ImageView linkImage;
    private TextView linkTitle;
    private TextView linkUrl;
    private CardView miniAppLink;

    private TextView miniAppLinkTitle;
    /**
     * The icon and favourIconLayout are separate lookups, so a layout can supply the container
     * without the icon or the other way round.
     */
    private final ImageView favourIcon;
    /**
     * File card plus its colour block and three text labels; as with the link card, each child is
     * resolved on its own and may be null even when the card itself exists.
     */
    private final CardView file;
    private final RelativeLayout fileColor;
    private final TextView fileType;
    private final TextView fileTitle;
    private final TextView fileSize;

    /**
     * RedPacketView is a type from this package; the stored field accepts that class or any
     * subclass of it, since the check in the constructor is instanceof.
     */
    private final ImageView redPacketSign;
    private final RedPacketView redPacket;
    private final LinearLayout shopping;
    private final CardView shoppingBuy;
    private final CardView shoppingContactSeller;
    /**
     * Video card, its inner layout and its cover image, followed by the clickToDetail card; the
     * forward set repeats this same group.
     */
    private final CardView video;
    private final RelativeLayout videoLayout;
    private final ImageView videoCover;
    private final CardView clickToDetail;
    /**
     * Three tag containers paired with three count labels for file, link and app-link counts; the
     * inner_forward_ set only has the file and link pairs, so there is no forward app-link tag to
     * read.
     */
    private final RelativeLayout contentMultiFileTag;
    private final RelativeLayout contentMultiLinkTag;
    private final RelativeLayout contentMultiAppLinkTag;
    private final TextView contentMultiFileCount;
    private final TextView contentMultiLinkCount;
    private final TextView contentMultiAppLinkCount;
    /**
     * Favour and comment counters, each a container plus a TextView for the count, resolved
     * independently so a count label can exist without its container.
     */
    private final LinearLayout favourIconLayout;
    private final TextView favourCount;
    private final LinearLayout commentIconLayout;
    private final TextView commentCount;
    /**
     * Assigned in the constructor between the link and link image lookups; the position of a
     * lookup has no effect because each one only reads the tree.
     */
    private LinearLayout listNoticeIcon;

    /**
     * Views for the most recent comment: text, avatar and the enclosing card, plus the forward,
     * browse and source-forward counters that follow.
     */
    private final TextView lastCommentContent;
    private final CircleImageView lastCommentAvatar;
    private final CardView listLastContentLayout;
    private final LinearLayout listForwardLayout;
    private final TextView listForwardCount;
    private final TextView listBrowseCount;
    private final TextView listSourceForwardCount;


    /**
     * Start of the inner_forward_ set, which holds its own copy of content text, tags, images,
     * video, link, file, article, red packet and collection views; each is looked up on its own,
     * not inside the forward root.
     */
    private final RelativeLayout forward;
    private final RelativeLayout forwardDelete;
    private final TextView forwardDeleteText;
    private final TextView forwardContent;
    private final RelativeLayout forwardContentMultiFileTag;
    private final RelativeLayout forwardContentMultiLinkTag;
    private final TextView forwardContentMultiFileCount;
    private final TextView forwardContentMultiLinkCount;
    private final LinearLayout forwardImages;
    private final CardView forwardVideo;
    private final RelativeLayout forwardVideoLayout;
    private final ImageView forwardVideoCover;
    private final CardView forwardClickToDetail;

    /**
     * Forward link card with image, title and url, mirroring the item's own link group; each child
     * may be null on its own.
     */
    private final CardView forwardLink;
    private final ImageView forwardLinkImage;
    private final TextView forwardLinkTitle;
    private final TextView forwardLinkUrl;

    /**
     * The space card and its name exist only on the forward side; there is no inner_space
     * counterpart in this holder.
     */
    private final CardView forwardSpace;
    private final TextView forwardSpaceName;
    private final CardView forwardFile;
    private final RelativeLayout forwardFileColor;
    private final TextView forwardFileType;
    private final TextView forwardFileTitle;
    private final TextView forwardFileSize;
    /**
     * A TextView, unlike the item's own username field, which is a LinearLayout; a view with id
     * inner_username that is a TextView would therefore come back as null there.
     */
    private final TextView forwardUsername;
    /**
     * The article block, with title, original tag, subtitle, content and image, appears only in
     * the forward set; the item's own content has no article fields here.
     */
    private final LinearLayout forwardArticle;
    private final TextView forwardArticleTitle;
    private final CardView forwardArticleOriginalTag;

    private final TextView forwardArticleSubTitle;

    private final TextView forwardArticleContent;
    private final ImageView forwardArticleImage;

    /**
     * Forward red packet sign and RedPacketView, with the same instanceof rule as the item's own
     * red packet.
     */
    private final ImageView forwardRedPacketSign;
    private final RedPacketView forwardRedPacket;
    private final ImageView forwardRedPacketCoverImage;

    /**
     * Collection block for the item's own content: container, counts label, title, cover image and
     * a delete container.
     */
    private final RelativeLayout collectionLayout;
    private final TextView collectionCounts;
    private final TextView collectionTitle;
    private final ImageView collectionCover;
    private final RelativeLayout collectionDelete;

    /**
     * The forward copy of the collection block, with the same five parts resolved from ids that
     * start with inner_forward_collection_.
     */
    private final RelativeLayout forwardCollectionLayout;
    private final TextView forwardCollectionCounts;
    private final TextView forwardCollectionTitle;
    private final ImageView forwardCollectionCover;
    private final RelativeLayout forwardCollectionDelete;


    /**
     * The view passed in must be the inflated item root: each findViewById call searches it and
     * its descendants for the id and yields null when none matches.
     */
    public InnerViewHolder(View view) {
        // Java requires the superclass constructor call to come first; it stores the root as
        // itemView before any child lookup runs, and a null view cannot work since every following
        // line calls findViewById on it.
        super(view);
        // Example of the pattern used on every line below: if no descendant has id inner_cardview,
        // findViewById yields null, null instanceof CardView is false, and cardView becomes null.
        View cardViewView = view.findViewById(R.id.inner_cardview);
        // If the id belongs to a view of another class, say a LinearLayout, the instanceof test
        // fails and the field is null rather than the cast throwing ClassCastException.
        this.cardView = cardViewView instanceof CardView ? (CardView) cardViewView : null;
        View usernameView = view.findViewById(R.id.inner_username);
        // Here the cast wraps the whole conditional instead of sitting inside it; casting null to
        // a reference type is legal in Java, so the result matches the form used for cardView.
        this.username = (LinearLayout) (usernameView instanceof LinearLayout ? usernameView : null);
        View avatarView = view.findViewById(R.id.inner_avatar);
        this.avatar = (CircleImageView) (avatarView instanceof CircleImageView ? avatarView : null);
        View dateView = view.findViewById(R.id.inner_date);
        // The date field is declared after the constructor, with contentOnlyText and more; Java
        // lets a constructor assign fields declared anywhere in the class body, so this order is
        // fine.
        this.date = (TextView) (dateView instanceof TextView ? dateView : null);
        View moreView = view.findViewById(R.id.inner_more);
        this.more = (LinearLayout) (moreView instanceof LinearLayout ? moreView : null);
        View contentView = view.findViewById(R.id.inner_content);
        this.content = (TextView) (contentView instanceof TextView ? contentView : null);
        View contentOnlyTextView = view.findViewById(R.id.inner_content_only_text);
        // A separate TextView from content; both are kept, so binding code chooses which one to
        // fill and can find either one null.
        this.contentOnlyText = (TextView) (contentOnlyTextView instanceof TextView ? contentOnlyTextView : null);
        View imagesView = view.findViewById(R.id.inner_images);
        this.images = (LinearLayout) (imagesView instanceof LinearLayout ? imagesView : null);
        View linkView = view.findViewById(R.id.inner_link);
        this.link = (CardView) (linkView instanceof CardView ? linkView : null);
        View listNoticeIconView = view.findViewById(R.id.inner_list_notice_icon);
        // Looked up between the link card and its image, though its field is declared further
        // down; neither the order of declarations nor the order of lookups changes the result.
        this.listNoticeIcon = (LinearLayout) (listNoticeIconView instanceof LinearLayout ? listNoticeIconView : null);
        View linkImageView = view.findViewById(R.id.inner_link_image);
        this.linkImage = (ImageView) (linkImageView instanceof ImageView ? linkImageView : null);
        View linkTitleView = view.findViewById(R.id.inner_link_title);
        this.linkTitle = (TextView) (linkTitleView instanceof TextView ? linkTitleView : null);
        View linkUrlView = view.findViewById(R.id.inner_link_url);
        this.linkUrl = (TextView) (linkUrlView instanceof TextView ? linkUrlView : null);
        View miniAppLinkView = view.findViewById(R.id.inner_mini_app_link);
        this.miniAppLink = (CardView) (miniAppLinkView instanceof CardView ? miniAppLinkView : null);
        View miniAppLinkTitleView = view.findViewById(R.id.inner_mini_app_link_title);
        this.miniAppLinkTitle = (TextView) (miniAppLinkTitleView instanceof TextView ? miniAppLinkTitleView : null);
        View favourIconView = view.findViewById(R.id.inner_favour_icon);
        this.favourIcon = (ImageView) (favourIconView instanceof ImageView ? favourIconView : null);
        View fileView = view.findViewById(R.id.inner_file);
        this.file = (CardView) (fileView instanceof CardView ? fileView : null);
        View fileColorView = view.findViewById(R.id.inner_file_color);
        this.fileColor = (RelativeLayout) (fileColorView instanceof RelativeLayout ? fileColorView : null);
        View fileTypeView = view.findViewById(R.id.inner_file_type);
        this.fileType = (TextView) (fileTypeView instanceof TextView ? fileTypeView : null);
        View fileTitleView = view.findViewById(R.id.inner_file_title);
        this.fileTitle = (TextView) (fileTitleView instanceof TextView ? fileTitleView : null);
        View fileSizeView = view.findViewById(R.id.inner_file_size);
        this.fileSize = (TextView) (fileSizeView instanceof TextView ? fileSizeView : null);
        View redPacketSignView = view.findViewById(R.id.inner_red_packet_sign);
        this.redPacketSign = (ImageView) (redPacketSignView instanceof ImageView ? redPacketSignView : null);
        View redPacketView = view.findViewById(R.id.inner_red_packet);
        // The local named redPacketView holds the found child, not the class RedPacketView; the
        // instanceof check keeps it only if it is that class or a subclass.
        this.redPacket = (RedPacketView) (redPacketView instanceof RedPacketView ? redPacketView : null);
        View shoppingView = view.findViewById(R.id.inner_shopping);
        this.shopping = (LinearLayout) (shoppingView instanceof LinearLayout ? shoppingView : null);
        View shoppingBuyView = view.findViewById(R.id.inner_shopping_buy);
        this.shoppingBuy = (CardView) (shoppingBuyView instanceof CardView ? shoppingBuyView : null);
        View shoppingContactSellerView = view.findViewById(R.id.inner_shopping_contact_seller);
        this.shoppingContactSeller = (CardView) (shoppingContactSellerView instanceof CardView ? shoppingContactSellerView : null);
        View videoView = view.findViewById(R.id.inner_video);
        this.video = (CardView) (videoView instanceof CardView ? videoView : null);
        View videoLayoutView = view.findViewById(R.id.inner_video_layout);
        this.videoLayout = (RelativeLayout) (videoLayoutView instanceof RelativeLayout ? videoLayoutView : null);
        View videoCoverView = view.findViewById(R.id.inner_video_cover);
        this.videoCover = (ImageView) (videoCoverView instanceof ImageView ? videoCoverView : null);
        View clickToDetailView = view.findViewById(R.id.inner_click_to_detail);
        this.clickToDetail = (CardView) (clickToDetailView instanceof CardView ? clickToDetailView : null);
        // The three tag and count lookups for own content; with no matching ids all six fields are
        // null and their getters return null.
        View contentMultiFileTagView = view.findViewById(R.id.inner_content_multi_file_tag);
        this.contentMultiFileTag = (RelativeLayout) (contentMultiFileTagView instanceof RelativeLayout ? contentMultiFileTagView : null);
        View contentMultiLinkTagView = view.findViewById(R.id.inner_content_multi_link_tag);
        this.contentMultiLinkTag = (RelativeLayout) (contentMultiLinkTagView instanceof RelativeLayout ? contentMultiLinkTagView : null);
        View contentMultiAppLinkTagView = view.findViewById(R.id.inner_content_multi_app_link_tag);
        this.contentMultiAppLinkTag = (RelativeLayout) (contentMultiAppLinkTagView instanceof RelativeLayout ? contentMultiAppLinkTagView : null);
        View contentMultiFileCountView = view.findViewById(R.id.inner_content_multi_file_count);
        this.contentMultiFileCount = (TextView) (contentMultiFileCountView instanceof TextView ? contentMultiFileCountView : null);
        View contentMultiLinkCountView = view.findViewById(R.id.inner_content_multi_link_count);
        this.contentMultiLinkCount = (TextView) (contentMultiLinkCountView instanceof TextView ? contentMultiLinkCountView : null);
        View contentMultiAppLinkCountView = view.findViewById(R.id.inner_content_multi_app_link_count);
        this.contentMultiAppLinkCount = (TextView) (contentMultiAppLinkCountView instanceof TextView ? contentMultiAppLinkCountView : null);
        View favourIconLayoutView = view.findViewById(R.id.inner_favour_icon_layout);
        this.favourIconLayout = (LinearLayout) (favourIconLayoutView instanceof LinearLayout ? favourIconLayoutView : null);
        View favourCountView = view.findViewById(R.id.inner_favour_count);
        this.favourCount = (TextView) (favourCountView instanceof TextView ? favourCountView : null);
        View commentIconLayoutView = view.findViewById(R.id.inner_comment_icon_layout);
        this.commentIconLayout = (LinearLayout) (commentIconLayoutView instanceof LinearLayout ? commentIconLayoutView : null);
        View commentCountView = view.findViewById(R.id.inner_comment_count);
        this.commentCount = (TextView) (commentCountView instanceof TextView ? commentCountView : null);

        // Last-comment views and the list counters come next, each resolved independently with the
        // same null fallback.
        View lastCommentContentView = view.findViewById(R.id.inner_last_comment_content);
        this.lastCommentContent = (TextView) (lastCommentContentView instanceof TextView ? lastCommentContentView : null);
        View lastCommentAvatarView = view.findViewById(R.id.inner_last_comment_avatar);
        this.lastCommentAvatar = (CircleImageView) (lastCommentAvatarView instanceof CircleImageView ? lastCommentAvatarView : null);
        View listLastContentLayoutView = view.findViewById(R.id.inner_list_last_content_layout);
        this.listLastContentLayout = (CardView) (listLastContentLayoutView instanceof CardView ? listLastContentLayoutView : null);
        View listForwardLayoutView = view.findViewById(R.id.inner_list_forward_layout);
        this.listForwardLayout = (LinearLayout) (listForwardLayoutView instanceof LinearLayout ? listForwardLayoutView : null);
        View listForwardCountView = view.findViewById(R.id.inner_list_forward_count);
        this.listForwardCount = (TextView) (listForwardCountView instanceof TextView ? listForwardCountView : null);
        View listBrowseCountView = view.findViewById(R.id.inner_list_browse_count);
        this.listBrowseCount = (TextView) (listBrowseCountView instanceof TextView ? listBrowseCountView : null);
        View listSourceForwardCountView = view.findViewById(R.id.inner_list_source_forward_count);
        this.listSourceForwardCount = (TextView) (listSourceForwardCountView instanceof TextView ? listSourceForwardCountView : null);

        // The forward root is not used as a search base: forward children are searched from the
        // item root, so they can be found even when inner_forward is missing or is not a
        // RelativeLayout.
        View forwardView = view.findViewById(R.id.inner_forward);
        this.forward = (RelativeLayout) (forwardView instanceof RelativeLayout ? forwardView : null);
        View forwardDeleteView = view.findViewById(R.id.inner_forward_delete);
        this.forwardDelete = (RelativeLayout) (forwardDeleteView instanceof RelativeLayout ? forwardDeleteView : null);
        View forwardDeleteTextView = view.findViewById(R.id.inner_forward_delete_text);
        this.forwardDeleteText = (TextView) (forwardDeleteTextView instanceof TextView ? forwardDeleteTextView : null);
        View forwardContentView = view.findViewById(R.id.inner_forward_content);
        this.forwardContent = (TextView) (forwardContentView instanceof TextView ? forwardContentView : null);
        // Only file and link tag and count pairs are looked up for the forward set, so it has two
        // tag kinds to the own content's three.
        View forwardContentMultiFileTagView = view.findViewById(R.id.inner_forward_content_multi_file_tag);
        this.forwardContentMultiFileTag = (RelativeLayout) (forwardContentMultiFileTagView instanceof RelativeLayout ? forwardContentMultiFileTagView : null);
        View forwardContentMultiLinkTagView = view.findViewById(R.id.inner_forward_content_multi_link_tag);
        this.forwardContentMultiLinkTag = (RelativeLayout) (forwardContentMultiLinkTagView instanceof RelativeLayout ? forwardContentMultiLinkTagView : null);
        View forwardContentMultiFileCountView = view.findViewById(R.id.inner_forward_content_multi_file_count);
        this.forwardContentMultiFileCount = (TextView) (forwardContentMultiFileCountView instanceof TextView ? forwardContentMultiFileCountView : null);
        View forwardContentMultiLinkCountView = view.findViewById(R.id.inner_forward_content_multi_link_count);
        this.forwardContentMultiLinkCount = (TextView) (forwardContentMultiLinkCountView instanceof TextView ? forwardContentMultiLinkCountView : null);

        // The forward images, video, video layout, cover and detail card mirror the own-content
        // video group, but come from distinct ids, so filling one group never touches the other.
        View forwardImagesView = view.findViewById(R.id.inner_forward_images);
        this.forwardImages = (LinearLayout) (forwardImagesView instanceof LinearLayout ? forwardImagesView : null);
        View forwardVideoView = view.findViewById(R.id.inner_forward_video);
        this.forwardVideo = (CardView) (forwardVideoView instanceof CardView ? forwardVideoView : null);
        View forwardVideoLayoutView = view.findViewById(R.id.inner_forward_video_layout);
        this.forwardVideoLayout = (RelativeLayout) (forwardVideoLayoutView instanceof RelativeLayout ? forwardVideoLayoutView : null);
        View forwardVideoCoverView = view.findViewById(R.id.inner_forward_video_cover);
        this.forwardVideoCover = (ImageView) (forwardVideoCoverView instanceof ImageView ? forwardVideoCoverView : null);
        View forwardClickToDetailView = view.findViewById(R.id.inner_forward_click_to_detail);
        this.forwardClickToDetail = (CardView) (forwardClickToDetailView instanceof CardView ? forwardClickToDetailView : null);
        View forwardLinkView = view.findViewById(R.id.inner_forward_link);
        this.forwardLink = (CardView) (forwardLinkView instanceof CardView ? forwardLinkView : null);
        View forwardLinkImageView = view.findViewById(R.id.inner_forward_link_image);
        this.forwardLinkImage = (ImageView) (forwardLinkImageView instanceof ImageView ? forwardLinkImageView : null);
        View forwardLinkTitleView = view.findViewById(R.id.inner_forward_link_title);
        this.forwardLinkTitle = (TextView) (forwardLinkTitleView instanceof TextView ? forwardLinkTitleView : null);
        View forwardLinkUrlView = view.findViewById(R.id.inner_forward_link_url);
        this.forwardLinkUrl = (TextView) (forwardLinkUrlView instanceof TextView ? forwardLinkUrlView : null);

        // The forward space card and name, then the forward file card with its colour block, type,
        // title and size, then the forward username TextView.
        View forwardSpaceView = view.findViewById(R.id.inner_forward_space);
        this.forwardSpace = (CardView) (forwardSpaceView instanceof CardView ? forwardSpaceView : null);
        View forwardSpaceNameView = view.findViewById(R.id.inner_forward_space_name);
        this.forwardSpaceName = (TextView) (forwardSpaceNameView instanceof TextView ? forwardSpaceNameView : null);
        View forwardFileView = view.findViewById(R.id.inner_forward_file);
        this.forwardFile = (CardView) (forwardFileView instanceof CardView ? forwardFileView : null);
        View forwardFileColorView = view.findViewById(R.id.inner_forward_file_color);
        this.forwardFileColor = (RelativeLayout) (forwardFileColorView instanceof RelativeLayout ? forwardFileColorView : null);
        View forwardFileTypeView = view.findViewById(R.id.inner_forward_file_type);
        this.forwardFileType = (TextView) (forwardFileTypeView instanceof TextView ? forwardFileTypeView : null);
        View forwardFileTitleView = view.findViewById(R.id.inner_forward_file_title);
        this.forwardFileTitle = (TextView) (forwardFileTitleView instanceof TextView ? forwardFileTitleView : null);
        View forwardFileSizeView = view.findViewById(R.id.inner_forward_file_size);
        this.forwardFileSize = (TextView) (forwardFileSizeView instanceof TextView ? forwardFileSizeView : null);
        View forwardUsernameView = view.findViewById(R.id.inner_forward_username);
        this.forwardUsername = (TextView) (forwardUsernameView instanceof TextView ? forwardUsernameView : null);
        // The article container and its parts are looked up separately, so a title or image can be
        // present without the container.
        View forwardArticleView = view.findViewById(R.id.inner_forward_article);
        this.forwardArticle = (LinearLayout) (forwardArticleView instanceof LinearLayout ? forwardArticleView : null);
        View forwardArticleTitleView = view.findViewById(R.id.inner_forward_article_title);
        this.forwardArticleTitle = (TextView) (forwardArticleTitleView instanceof TextView ? forwardArticleTitleView : null);
        View forwardArticleOriginalTagView = view.findViewById(R.id.inner_forward_article_original_tag);
        this.forwardArticleOriginalTag = (CardView) (forwardArticleOriginalTagView instanceof CardView ? forwardArticleOriginalTagView : null);
        View forwardArticleSubTitleView = view.findViewById(R.id.inner_forward_article_sub_title);
        this.forwardArticleSubTitle = (TextView) (forwardArticleSubTitleView instanceof TextView ? forwardArticleSubTitleView : null);

        View forwardArticleContentView = view.findViewById(R.id.inner_forward_article_content);
        this.forwardArticleContent = (TextView) (forwardArticleContentView instanceof TextView ? forwardArticleContentView : null);
        View forwardArticleImageView = view.findViewById(R.id.inner_forward_article_image);
        this.forwardArticleImage = (ImageView) (forwardArticleImageView instanceof ImageView ? forwardArticleImageView : null);

        // Forward red packet sign, RedPacketView and cover image are resolved in turn, with the
        // cover kept only if it is an ImageView.
        View forwardRedPacketSignView = view.findViewById(R.id.inner_forward_red_packet_sign);
        this.forwardRedPacketSign = (ImageView) (forwardRedPacketSignView instanceof ImageView ? forwardRedPacketSignView : null);
        View forwardRedPacketView = view.findViewById(R.id.inner_forward_red_packet);
        this.forwardRedPacket = (RedPacketView) (forwardRedPacketView instanceof RedPacketView ? forwardRedPacketView : null);
        View forwardRedPacketCoverImageView = view.findViewById(R.id.inner_forward_red_packet_cover_image);
        this.forwardRedPacketCoverImage = (ImageView) (forwardRedPacketCoverImageView instanceof ImageView ? forwardRedPacketCoverImageView : null);

        // The own collection block; its delete container is a RelativeLayout, so a view of another
        // class with that id yields null.
        View collectionLayoutView = view.findViewById(R.id.inner_collection_layout);
        this.collectionLayout = (RelativeLayout) (collectionLayoutView instanceof RelativeLayout ? collectionLayoutView : null);
        View collectionCountsView = view.findViewById(R.id.inner_collection_counts);
        this.collectionCounts = (TextView) (collectionCountsView instanceof TextView ? collectionCountsView : null);
        View collectionTitleView = view.findViewById(R.id.inner_collection_title);
        this.collectionTitle = (TextView) (collectionTitleView instanceof TextView ? collectionTitleView : null);
        View collectionCoverView = view.findViewById(R.id.inner_collection_cover);
        this.collectionCover = (ImageView) (collectionCoverView instanceof ImageView ? collectionCoverView : null);
        View collectionDeleteView = view.findViewById(R.id.inner_collection_delete);
        this.collectionDelete = (RelativeLayout) (collectionDeleteView instanceof RelativeLayout ? collectionDeleteView : null);

        // The forward collection block repeats the same five lookups and the same type checks as
        // the own collection block above.
        View forwardCollectionLayoutView = view.findViewById(R.id.inner_forward_collection_layout);
        this.forwardCollectionLayout = (RelativeLayout) (forwardCollectionLayoutView instanceof RelativeLayout ? forwardCollectionLayoutView : null);
        View forwardCollectionCountsView = view.findViewById(R.id.inner_forward_collection_counts);
        this.forwardCollectionCounts = (TextView) (forwardCollectionCountsView instanceof TextView ? forwardCollectionCountsView : null);
        View forwardCollectionTitleView = view.findViewById(R.id.inner_forward_collection_title);
        this.forwardCollectionTitle = (TextView) (forwardCollectionTitleView instanceof TextView ? forwardCollectionTitleView : null);
        View forwardCollectionCoverView = view.findViewById(R.id.inner_forward_collection_cover);
        this.forwardCollectionCover = (ImageView) (forwardCollectionCoverView instanceof ImageView ? forwardCollectionCoverView : null);
        View forwardCollectionDeleteView = view.findViewById(R.id.inner_forward_collection_delete);
        this.forwardCollectionDelete = (RelativeLayout) (forwardCollectionDeleteView instanceof RelativeLayout ? forwardCollectionDeleteView : null);
    }

    /**
     * Declared after the constructor but still final, so the assignments in the constructor to
     * date, more and contentOnlyText are the only ones these fields get.
     */
    private final TextView contentOnlyText;
    private final TextView date;
    private final LinearLayout more;

    /**
     * Every getter below returns the stored reference itself, the same object on each call and
     * possibly null; none of them searches the view tree again.
     */
    public final CardView getCardView() {
        return this.cardView;
    }

    public final CircleImageView getAvatar() {
        return this.avatar;
    }

    public final TextView getDate() {
        return this.date;
    }

    public final LinearLayout getMore() {
        return this.more;
    }

    public final TextView getContent() {
        return this.content;
    }

    public final TextView getContentOnlyText() {
        return this.contentOnlyText;
    }

    /**
     * Returns the LinearLayout container, not a TextView, so text has to be set on a child the
     * caller finds itself.
     */
    public final LinearLayout getUsername() {
        return this.username;
    }

    public final LinearLayout getImages() {
        return this.images;
    }

    public final CardView getLink() {
        return this.link;
    }

    /**
     * Returns the container looked up from inner_list_notice_icon, or null when the layout has no
     * LinearLayout with that id.
     */
    public final LinearLayout getListNoticeIcon() {
        return this.listNoticeIcon;
    }


    /**
     * The link getters return the image, title and url views independently; a non-null link card
     * does not guarantee non-null children.
     */
    public final ImageView getLinkImage() {
        return this.linkImage;
    }

    public final TextView getLinkTitle() {
        return this.linkTitle;
    }

    public final TextView getLinkUrl() {
        return this.linkUrl;
    }

    public final CardView getMiniAppLink() {
        return this.miniAppLink;
    }

    public final TextView getMiniAppLinkTitle() {
        return this.miniAppLinkTitle;
    }

    public final ImageView getFavourIcon() {
        return this.favourIcon;
    }

    /**
     * The file getters expose the card, its colour block and the type, title and size labels, each
     * possibly null on its own.
     */
    public final CardView getFile() {
        return this.file;
    }

    public final RelativeLayout getFileColor() {
        return this.fileColor;
    }

    public final TextView getFileType() {
        return this.fileType;
    }

    public final TextView getFileTitle() {
        return this.fileTitle;
    }

    public final TextView getFileSize() {
        return this.fileSize;
    }

    public final ImageView getRedPacketSign() {
        return this.redPacketSign;
    }

    /**
     * Returns the RedPacketView found under inner_red_packet, which may be a subclass of it, or
     * null.
     */
    public final RedPacketView getRedPacket() {
        return this.redPacket;
    }

    public final LinearLayout getShopping() {
        return this.shopping;
    }

    public final CardView getShoppingBuy() {
        return this.shoppingBuy;
    }

    public final CardView getShoppingContactSeller() {
        return this.shoppingContactSeller;
    }

    public final CardView getVideo() {
        return this.video;
    }

    public final RelativeLayout getVideoLayout() {
        return this.videoLayout;
    }

    public final ImageView getVideoCover() {
        return this.videoCover;
    }

    public final CardView getClickToDetail() {
        return this.clickToDetail;
    }

    /**
     * The tag and count getters come in pairs by kind, but the two fields in a pair can differ in
     * nullness because they were looked up separately.
     */
    public final RelativeLayout getContentMultiFileTag() {
        return this.contentMultiFileTag;
    }

    public final RelativeLayout getContentMultiLinkTag() {
        return this.contentMultiLinkTag;
    }

    public final RelativeLayout getContentMultiAppLinkTag() {
        return this.contentMultiAppLinkTag;
    }

    public final TextView getContentMultiFileCount() {
        return this.contentMultiFileCount;
    }

    public final TextView getContentMultiLinkCount() {
        return this.contentMultiLinkCount;
    }


    /**
     * The app-link count has no forward counterpart; the forward getters below stop at file and
     * link counts.
     */
    public final TextView getContentMultiAppLinkCount() {
        return this.contentMultiAppLinkCount;
    }

    public final LinearLayout getFavourIconLayout() {
        return this.favourIconLayout;
    }

    public final TextView getFavourCount() {
        return this.favourCount;
    }

    public final LinearLayout getCommentIconLayout() {
        return this.commentIconLayout;
    }

    public final TextView getCommentCount() {
        return this.commentCount;
    }


    /**
     * From here the getters read fields without this., which means the same thing in Java since no
     * local or parameter shadows the names.
     */
    public final TextView getLastCommentContent() {
        return lastCommentContent;
    }

    public final CircleImageView getLastCommentAvatar() {
        return lastCommentAvatar;
    }

    public final CardView getListLastContentLayout() {
        return listLastContentLayout;
    }

    public final LinearLayout getListForwardLayout() {
        return listForwardLayout;
    }

    public final TextView getListForwardCount() {
        return listForwardCount;
    }

    public final TextView getListBrowseCount() {
        return listBrowseCount;
    }

    public final TextView getListSourceForwardCount() {
        return listSourceForwardCount;
    }

    /**
     * Returns the forward root; its children have their own getters, which stay valid even when
     * this returns null.
     */
    public final RelativeLayout getForward() {
        return forward;
    }

    public final RelativeLayout getForwardDelete() {
        return forwardDelete;
    }

    public final TextView getForwardDeleteText() {
        return forwardDeleteText;
    }

    public final TextView getForwardContent() {
        return forwardContent;
    }

    /**
     * The forward tag and count getters cover only the file and link kinds.
     */
    public final RelativeLayout getForwardContentMultiFileTag() {
        return forwardContentMultiFileTag;
    }

    public final RelativeLayout getForwardContentMultiLinkTag() {
        return forwardContentMultiLinkTag;
    }

    public final TextView getForwardContentMultiFileCount() {
        return forwardContentMultiFileCount;
    }

    public final TextView getForwardContentMultiLinkCount() {
        return forwardContentMultiLinkCount;
    }

    public final LinearLayout getForwardImages() {
        return forwardImages;
    }

    public final CardView getForwardVideo() {
        return forwardVideo;
    }

    public final RelativeLayout getForwardVideoLayout() {
        return forwardVideoLayout;
    }

    public final ImageView getForwardVideoCover() {
        return forwardVideoCover;
    }

    public final CardView getForwardClickToDetail() {
        return forwardClickToDetail;
    }

    public final CardView getForwardLink() {
        return forwardLink;
    }

    public final ImageView getForwardLinkImage() {
        return forwardLinkImage;
    }

    public final TextView getForwardLinkTitle() {
        return forwardLinkTitle;
    }

    public final TextView getForwardLinkUrl() {
        return forwardLinkUrl;
    }

    /**
     * The forward space getters have no own-content equivalents in this holder.
     */
    public final CardView getForwardSpace() {
        return forwardSpace;
    }

    public final TextView getForwardSpaceName() {
        return forwardSpaceName;
    }

    public final CardView getForwardFile() {
        return forwardFile;
    }

    public final RelativeLayout getForwardFileColor() {
        return forwardFileColor;
    }

    public final TextView getForwardFileType() {
        return forwardFileType;
    }

    public final TextView getForwardFileTitle() {
        return forwardFileTitle;
    }

    public final TextView getForwardFileSize() {
        return forwardFileSize;
    }

    /**
     * Returns a TextView, unlike getUsername, which returns a LinearLayout.
     */
    public final TextView getForwardUsername() {
        return forwardUsername;
    }

    /**
     * The forward article getters expose the container and its title, original tag, subtitle,
     * content and image, each possibly null.
     */
    public final LinearLayout getForwardArticle() {
        return forwardArticle;
    }

    public final TextView getForwardArticleTitle() {
        return forwardArticleTitle;
    }

    public final CardView getForwardArticleOriginalTag() {
        return forwardArticleOriginalTag;
    }

    public final TextView getForwardArticleSubTitle() {
        return forwardArticleSubTitle;
    }

    public final TextView getForwardArticleContent() {
        return forwardArticleContent;
    }

    public final ImageView getForwardArticleImage() {
        return forwardArticleImage;
    }

    /**
     * Forward red packet sign and view getters, matching the own-content pair above.
     */
    public final ImageView getForwardRedPacketSign() {
        return forwardRedPacketSign;
    }

    public final RedPacketView getForwardRedPacket() {
        return forwardRedPacket;
    }

    /**
     * The own collection getters: container, counts label, title, cover and delete container.
     */
    public final RelativeLayout getCollectionLayout() {
        return collectionLayout;
    }

    public final TextView getCollectionCounts() {
        return collectionCounts;
    }

    public final TextView getCollectionTitle() {
        return collectionTitle;
    }

    public final ImageView getCollectionCover() {
        return collectionCover;
    }

    public final RelativeLayout getCollectionDelete() {
        return collectionDelete;
    }

    /**
     * The forward collection getters mirror the own collection ones field for field.
     */
    public final RelativeLayout getForwardCollectionLayout() {
        return forwardCollectionLayout;
    }

    public final TextView getForwardCollectionCounts() {
        return forwardCollectionCounts;
    }

    public final TextView getForwardCollectionTitle() {
        return forwardCollectionTitle;
    }

    public final ImageView getForwardCollectionCover() {
        return forwardCollectionCover;
    }

    /**
     * Like every other getter here, this may return null when the inflated layout has no
     * RelativeLayout with the matching id.
     */
    public final RelativeLayout getForwardCollectionDelete() {
        return forwardCollectionDelete;
    }


}
