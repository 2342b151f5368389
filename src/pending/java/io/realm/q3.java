/*
 * Declares getters for a record carrying ids, author and space details, counts, flags, image and
 * video fields, and links to other model objects such as a source Tweet, Collection, RedPacket,
 * Article and last Comment. Primitive return types cannot report absence, while boxed ones such as
 * sourceId, stickIndex or favoured can return null.
 */
package io.realm;

import com.torlevia.spacin.bean.Article;
import com.torlevia.spacin.bean.Collection;
import com.torlevia.spacin.bean.Comment;
import com.torlevia.spacin.bean.RedPacket;
import com.torlevia.spacin.bean.Tweet;

import java.util.Date;

public interface q3 {
    /**
     * id is a primitive long, so an implementation must always supply a value.
     */
    long realmGet$id();

    Long realmGet$sourceId();

    Long realmGet$parentId();

    String realmGet$content();

    long realmGet$userId();

    String realmGet$userName();

    String realmGet$avatar();

    int realmGet$type();

    /**
     * Returns a linked Tweet object rather than an id; sourceId above is a separate value.
     */
    Tweet realmGet$sourceTweet();

    Boolean realmGet$hotFlag();

    Integer realmGet$stickIndex();

    /**
     * pictures and pictureUris are RealmList<String>, lists of strings held by the record.
     */
    RealmList<String> realmGet$pictures();

    String realmGet$attachment();

    int realmGet$buyType();

    RealmList<String> realmGet$pictureUris();

    String realmGet$avatarUri();

    int realmGet$onlyImageWidth();

    int realmGet$onlyImageHeight();

    String realmGet$onlyLongImageUrl();

    String realmGet$video();

    Collection realmGet$collection();

    Date realmGet$createAt();

    Integer realmGet$favoursCount();

    long realmGet$spaceId();

    String realmGet$spaceName();

    String realmGet$spaceCover();

    Integer realmGet$forwardCount();

    Integer realmGet$commentsCount();

    int realmGet$status();

    boolean realmGet$showCommentFlag();

    int realmGet$userStatus();

    boolean realmGet$spaceApply();

    boolean realmGet$isNotice();

    String realmGet$spaceInviteCode();

    boolean realmGet$isStick();

    int realmGet$sourceTweetType();

    boolean realmGet$userIsBanned();


    Long realmGet$productId();

    Long realmGet$favouriteId();

    Boolean realmGet$favoured();


    Integer realmGet$viewCount();

    boolean realmGet$isDeleted();

    Long realmGet$redPacketId();

    RedPacket realmGet$redPacket();

    Boolean realmGet$pushFlag();

    Boolean realmGet$canForward();

    Article realmGet$article();

    Boolean realmGet$canComment();

    String realmGet$hashId();

    Boolean realmGet$sourceTweetDelete();

    Comment realmGet$lastComment();

}
