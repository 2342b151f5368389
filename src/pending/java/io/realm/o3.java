/*
 * Declares getters for a record with a video path, four Boolean flags, content, red-packet amount,
 * size and remark, three string lists and a space id.
 */
package io.realm;

public interface o3 {
    String realmGet$videoPath();

    Boolean realmGet$canHot();

    Boolean realmGet$canForward();

    Boolean realmGet$canPush();

    Boolean realmGet$showCommentFlag();

    String realmGet$content();

    String realmGet$redPacketAmount();

    Integer realmGet$redPacketSize();

    String realmGet$redPacketRemark();

    RealmList<String> realmGet$linkUrls();

    RealmList<String> realmGet$imageUrls();

    RealmList<String> realmGet$fileUrls();

    Long realmGet$spaceId();
}
