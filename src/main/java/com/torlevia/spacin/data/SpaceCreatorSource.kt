package com.torlevia.spacin.data

import com.torlevia.spacin.bean.SpaceMember
import com.torlevia.spacin.database.SpaceMemberRepository

/**
 * Where the services look up a space's creator: the stored member whose role is 1 (owner).
 */
object SpaceCreatorSource {

    /**
     * Null when no owner of the space is stored yet.
     */
    fun findCreator(spaceId: Long): SpaceMember? = SpaceMemberRepository.getOwner(spaceId)
}
