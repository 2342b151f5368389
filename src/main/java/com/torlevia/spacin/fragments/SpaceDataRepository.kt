/*
 * Thin forwarding layer over the services: space and member records are read synchronously from
 * the local database and may be null, while favours come as a Flowable from TweetService.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.FavourData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService

import io.reactivex.Flowable

class SpaceDataRepository {
    fun getSpaceDataById(id: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }

    /**
     * 从数据库中获取MemberData
     */
    fun getMemberData(spaceId: Long, userId: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(spaceId, userId)
    }

    /**
     * The Flowable is passed back unchanged, so subscribing and threading are left to the caller.
     */
    fun getFavours(firstId: Long, userId: Long): Flowable<FrontResult<List<FavourData>>> {
        return TweetService.getFavoursData(firstId, userId)
    }

}
