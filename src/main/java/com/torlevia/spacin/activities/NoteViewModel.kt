/*
 * Wraps SpaceService note calls: setNote starts a request, and its result, observed on the main
 * thread, is reposted to a ResultSubject that views observe.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers

class NoteViewModel {
    private val noteSubject = ResultSubject<FrontResult<Boolean>>()

    init {
        SpaceService.setNoteObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            noteSubject.post(it)
        }
    }

    fun getNoteObservable() = noteSubject.observe()

    fun setNote(id : Long, isNote : Boolean){
        SpaceService.setNote(id, isNote)
    }

    /**
     * Returns on the caller's thread, so callers must handle a null result.
     */
    fun getSpaceData(id : Long) : SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }
}
