/*
 * Stand-in for the Aliyun RoomPaaS SDK's PluginService: the chat, live and rtc services of a room
 * channel. onLeaveRoom lets a service drop what it holds for the room when the user leaves it.
 */
package com.aliyun.roompaas.base.exposable;

public interface PluginService {
    void onLeaveRoom(boolean clearData);
}
