/*
 * Links a space application screen to SpaceService. handleApply sends the decision with the tag
 * "applyDetail". Results on the service's apply stream are moved to the main thread and re-posted
 * into applyResult, which getApplyResult exposes. Space data and the red-point count come from the
 * services' database lookups.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SpaceApplyViewModel {

	private val applyResult = ResultSubject<FrontResult<Int>>()

	init {
		SpaceService.handleApplyObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(::postApplyResult)

	}

	private fun postApplyResult(result: FrontResult<Int>) {
		applyResult.post(result)
	}


	fun getApplyResult(): Observable<FrontResult<Int>> {
		return applyResult.observe()
	}

	fun getSpaceById(id: Long): SpaceData? = SpaceService.getSpaceDataByIdFromDb(id)

	fun handleApply(id: Long, type: Boolean) {
		SpaceService.handleApply(id, type, "applyDetail")
	}

	fun getRedPointCount(): Int = PushService.getRedPointCountFromDb(0)

}
