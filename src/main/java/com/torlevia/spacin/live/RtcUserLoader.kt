package com.torlevia.spacin.live

import com.alibaba.dingpaas.rtc.ConfUserModel
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.model.PageModel
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.rtc.exposable.RtcService
import com.aliyun.roompaas.rtc.exposable.RtcUserParam
import com.aliyun.roompaas.rtc.exposable.RtcUserStatus

/**
 * Keeps the users of one live room with their co-streaming status: users who entered the room are
 * added as they come, and loading merges the room's co-streaming list into them.
 */
class RtcUserLoader(private val roomChannel: RoomChannel?) {
    private val users = mutableListOf<RtcUser>()

    fun addUser(user: RtcUser) {
        if (users.none { it.userId == user.userId }) {
            users.add(user)
        }
    }

    fun removeUser(userId: String) {
        users.removeAll { it.userId == userId }
    }

    fun updateStatus(userId: String, status: RtcUserStatus) {
        users.filter { it.userId == userId }.forEach { it.status = status }
    }

    /**
     * With [refresh] the co-streaming list is read again from the room (all pages) and merged in;
     * without it the users known so far are answered. Answers a copy of the list.
     */
    fun loadUsers(refresh: Boolean, callback: Callback<List<RtcUser>>) {
        val rtcService = roomChannel?.getPluginService(RtcService::class.java)
        if (!refresh || rtcService == null) {
            callback.onSuccess(ArrayList(users))
            return
        }
        loadPage(rtcService, 1, callback)
    }

    private fun loadPage(rtcService: RtcService, pageNum: Int, callback: Callback<List<RtcUser>>) {
        val param = RtcUserParam()
        param.pageNum = pageNum
        param.pageSize = 50
        rtcService.listRtcUser(param, object : Callback<PageModel<ConfUserModel>> {
            override fun onSuccess(data: PageModel<ConfUserModel>) {
                for (model in data.list) {
                    merge(model)
                }
                if (data.hasMore) {
                    loadPage(rtcService, pageNum + 1, callback)
                } else {
                    callback.onSuccess(ArrayList(users))
                }
            }

            override fun onError(errorMsg: String) {
                callback.onError(errorMsg)
            }
        })
    }

    private fun merge(model: ConfUserModel) {
        val status = RtcUserStatus.values().firstOrNull { it.status == model.status } ?: RtcUserStatus.LEAVE
        val user = users.firstOrNull { it.userId == model.userId }
        if (user != null) {
            user.status = status
            if (user.nick.isEmpty()) {
                user.nick = model.nickname ?: ""
            }
        } else {
            users.add(RtcUser().apply {
                userId = model.userId ?: ""
                nick = model.nickname ?: ""
                this.status = status
            })
        }
    }
}
