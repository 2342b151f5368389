/*
 * Looks up one space by id through SpaceService's database read, keeping no state.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService

class SpaceDataLoader {
    fun getSpaceById(spaceId: Long) : SpaceData?{
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }
}
