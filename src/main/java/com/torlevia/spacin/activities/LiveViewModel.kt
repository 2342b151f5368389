package com.torlevia.spacin.activities

import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService

/** The viewer's screen's reads of local data. */
class LiveViewModel {
    fun getSpace(spaceId: Long): SpaceData? = SpaceService.getSpaceDataByIdFromDb(spaceId)
}
