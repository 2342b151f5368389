/*
 * Bundles one space's members in two list forms, with a member count and an optional request id.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.SpaceMember

data class SpaceMemberListData(
    var spaceId: Long,
    var requestId: String?,
    var spaceMembers: List<SpaceMember>,
    var spaceMembersData: List<SpaceMemberData>,
    var spaceMemberCount: Int
)
