package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.l
import io.reactivex.u.c.a

class OwnSpacesViewModel {
    private val ownSpacesResult = ResultSubject<FrontResult<Pair<Long,List<SpaceData>>>>()

    val ownSpacesObservable: l<FrontResult<Pair<Long,List<SpaceData>>>>
        get() = ownSpacesResult.subject

    init {
        SpaceService.getOwnSpacesDataObservable()
                .a(a.a())
                .b(this::onOwnSpacesResult)
    }

    private fun onOwnSpacesResult(back: FrontResult<Pair<Long, List<SpaceData>>>) {
        ownSpacesResult.result(back)
    }

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun loadOwnSpaces(userId: Long) {
        SpaceService.getOwnSpaces(userId)
    }
}
