/*
 * Declares getters for a record with ids, content, audio and picture fields, author details, a
 * favour count and flag, a reply target, a red packet and a parent Answer link.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
import com.torlevia.spacin.bean.RedPacket;

import java.util.Date;

public interface r0 {
    long realmGet$id();

    long realmGet$questionId();

    String realmGet$content();

    String realmGet$audio();

    String realmGet$picture();

    long realmGet$userId();

    Date realmGet$createAt();

    String realmGet$avatar();

    String realmGet$userName();

    int realmGet$favoursCount();

    boolean realmGet$favoured();

    long realmGet$spaceId();

    boolean realmGet$deleted();

    Long realmGet$targetId();

    String realmGet$targetName();


    int realmGet$pictureWidth();

    int realmGet$pictureHeight();

    String realmGet$pictureUri();

    String realmGet$audioUri();

    String realmGet$avatarUri();

    Long realmGet$redPacketId();

    int realmGet$targetStatus(); //回复对象的状态

    RedPacket realmGet$redPacket();


    int realmGet$userStatus();

    boolean realmGet$userIsBanned();

    /**
     * Links to another Answer object, while questionId and targetId stay plain numbers.
     */
    Answer realmGet$parentAnswer();

}
