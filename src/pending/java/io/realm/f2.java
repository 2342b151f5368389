/*
 * Declares read access to twenty-two values: numeric ids and status codes, names, content and URI
 * strings, a Date, and references to Order, Goods and RedPacket objects. No setters are declared
 * here.
 */
package io.realm;

import com.torlevia.spacin.bean.Goods;
import com.torlevia.spacin.bean.Order;
import com.torlevia.spacin.bean.RedPacket;

import java.util.Date;

public interface f2 {
    public long realmGet$id();
    public long realmGet$spaceId();
    public String realmGet$spaceName();
    public long realmGet$senderId();
    public String realmGet$senderName();
    public String realmGet$senderAvatar();
    public int realmGet$senderStatus();
    public int realmGet$type();
    public long realmGet$userId();
    public String realmGet$userName();
    public String realmGet$userAvatar();
    public int realmGet$userStatus();
    public int realmGet$messageType();
    public String realmGet$content();
    public String realmGet$imageUri();
    public String realmGet$senderAvatarUri();
    public String realmGet$userAvatarUri();
    public Date realmGet$sendDate();
    public Order realmGet$order();
    public Goods realmGet$goods();
    public RedPacket realmGet$redPacket();
    /**
     * redPacketId is a boxed Long, so unlike the primitive ids it can return null.
     */
    public Long realmGet$redPacketId();
}
