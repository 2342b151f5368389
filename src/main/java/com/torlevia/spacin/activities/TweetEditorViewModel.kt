package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.TweetService
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The forward composer's state (NewForwardInnerActivity): the target space, the inner's settings,
 * and the two sends, a forwarded inner or a forwarded collection, posted to the space as a new
 * inner (or as an update of oldId). Written from its callers, after InnerEditor's sends.
 */
class TweetEditorViewModel {
    private var spaceId: Long = 0L
    private var innerSetting = InnerSetting(true, true, true, true)

    init {
        // The settings screen hands its choice back on the shared settings bus.
        TweetService.innerSettingBusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            innerSetting = it
        }
    }

    fun setSpaceId(id: Long) {
        spaceId = id
    }

    fun getSpaceId(): Long = spaceId

    fun getInnerSetting(): InnerSetting = innerSetting

    fun setInnerSetting(setting: InnerSetting) {
        innerSetting = setting
    }

    fun addInnerWithRef(oldId: Long?, content: String, refId: Long, refKind: Long?): io.reactivex.Flowable<FrontResult<Inner>> {
        return TweetService.addInner(
            oldId, spaceId, refId, refKind, null, content,
            mutableListOf(), null, null, null, innerSetting, null, 0
        )
    }

    fun addInnerQuick(oldId: Long?, content: String, typesId: Long): io.reactivex.Flowable<FrontResult<Inner>> {
        return TweetService.addInner(
            oldId, spaceId, null, null, typesId, content,
            mutableListOf(), null, null, null, innerSetting, null, 0
        )
    }
}
