package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.RedPacketService
import io.reactivex.Observable

/**
 * Paging of the admire (tip) records on AdmireActivity: the cursor (lastId, the id of the last
 * record of a full page) and the size of the last page, both kept by the activity. Pages of a
 * space (spaceId set) or of an article (innerId set) arrive on observeResult().
 */
class AdmirePager {
    var lastId: Long? = null
    var lastPageSize: Int = 0

    fun loadRecords(lastId: Long?, spaceId: Long?, innerId: Long?) {
        RedPacketService.getAdmirationList(lastId, spaceId, innerId)
    }

    fun observeResult(): Observable<FrontResult<AdmireDetailData>> = RedPacketService.getAdmireDetailsObservable()
}
