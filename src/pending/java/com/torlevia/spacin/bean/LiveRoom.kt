package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class LiveRoom : RealmObject() {
    @Expose
    var roomId: String = ""  //房间号

    @Expose
    var liveId: String = ""  //直播间ID

    @Expose
    var userName: String = ""  //用户昵称

    @Expose
    var userId : Long = 0     //用户ID

    @Expose
    var avatar: String = ""  //用户头像

    @Expose
    var liveUrl: String = ""  //直播视频播放地址

    @Expose
    var showOnlineCntFlag : Boolean = false   //是否显示直播间在线用户数

    @Expose
    var spaceId:Long = 0  //空间id

    @Expose
    var obsFlag : Boolean = false   //OBS标志

    @Expose
    var pushUrl : String = ""   //推流地址

}
