/*
 * Declares read-only access to a record's fields, including nested Tweet, Question and Answer
 * objects; there are no setters. Core ids such as id, userId and orderId are primitive longs,
 * while optional ids such as tweetId and replyUserId are boxed Long.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
import com.torlevia.spacin.bean.Question;
import com.torlevia.spacin.bean.Tweet;

import java.util.Date;

public interface i3 {
    public long realmGet$id();
    public long realmGet$userId();
    public String realmGet$userName();
    public String realmGet$avatar();
    public long realmGet$orderId();
    public Tweet realmGet$tweet();
    public Question realmGet$question();
    public Answer realmGet$answer();
    public String realmGet$content();
    public String realmGet$extra();
    public int realmGet$type();
    public Date realmGet$createAt();
    /**
     * The Boolean, Long and Integer getters use wrapper types, so they can return null where the
     * primitive ones cannot.
     */
    public Boolean realmGet$commentDeleted();
    public Boolean realmGet$hasCommentImage();
    public Boolean realmGet$hasCommentAudio();
    public Boolean realmGet$hasCommentRedPacket();
    public Long realmGet$tweetId();
    public Boolean realmGet$tweetDeleted();
    public Boolean realmGet$reply();
    public String realmGet$replyUserName();
    public Long realmGet$replyUserId();
    public Long realmGet$tweetFavourId();
    public int realmGet$replyStatus();
    public String realmGet$avatarUri();
    public int realmGet$userStatus();
    public Long realmGet$spaceId();
    public String realmGet$spaceName();
    public Integer realmGet$applyStatus();
    public Long realmGet$applyId();
}
