/*
 * Gives screens one entry point for space data. It offers a synchronous local-database lookup by
 * id and three remote fetches keyed by a code, each returned as a Flowable of FrontResult whose
 * payload may be null. Every method delegates directly, and nothing is cached here.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.PublicService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService

import io.reactivex.Flowable

class PublicSpaceRepository {

    fun loadSpaceById(id: Long): SpaceData? =
        SpaceService.getSpaceDataByIdFromDb(id)

    fun fetchGlobalSpace(code: String): Flowable<FrontResult<SpaceData?>> =
        PublicService.getGlobalSpace(code)

    fun fetchGlobalTweet(code: String): Flowable<FrontResult<Inner?>> =
        PublicService.getGlobalTweet(code)

    fun fetchGlobalCollection(code: String): Flowable<FrontResult<CollectionData?>> =
        PublicService.getGlobalCollection(code)
}
