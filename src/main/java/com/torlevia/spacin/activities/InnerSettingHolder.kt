/*
 * Holds the space id and inner setting an activity edits, sends the setting through TweetService
 * and reads stored space data from the database.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService

class InnerSettingHolder {
    init {
        // Reads the current user from the database; the id is not kept.
        MeService.getSelfFromDb()?.userId
    }

    var spaceId: Long? = null

    var innerSetting: InnerSetting? = null

    /**
     * innerSetting must be assigned before this call; a null value throws here.
     */
    fun submitInnerSetting() {
        TweetService.innerSetting(innerSetting!!)
    }

    fun getSpaceData(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }
}
