/*
 * Declares getters only, for a record joining ids, author name and avatar, space name and invite
 * code, counters, flags, image sizes, content, a date, two string lists, a list of User and one
 * Answer.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
import com.torlevia.spacin.bean.User;

import java.util.Date;

public interface n2 {
    long realmGet$id();
    long realmGet$spaceId();
    long realmGet$userId();
    String realmGet$userName();
    String realmGet$avatar();
    String realmGet$avatarUri();
    String realmGet$spaceName();
    int realmGet$favourCnt();
    boolean realmGet$favourFlag();
    int realmGet$onlyImageWidth();
    int realmGet$onlyImageHeight();
    String realmGet$onlyLongImageUrl();
    String realmGet$content();
    Date realmGet$createAt();
    int realmGet$answerCnt();
    int realmGet$userStatus();
    RealmList<User> realmGet$userList();
    String realmGet$spaceInviteCode();
    RealmList<String> realmGet$pictureUris();
    RealmList<String> realmGet$pictures();
    boolean realmGet$userIsBanned();
    Answer realmGet$lastAnswer();
}
