/*
 * Backs the push-notification settings screen. At construction it reads the stored push type from
 * the local self record and relays push-change events from SpaceMemberService, on the main thread,
 * into a subject the screen observes. It also lists spaces in join-time order and sends
 * single-field user updates to MeService.
 */
package com.torlevia.spacin.activities

import android.content.Context

import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import java.util.LinkedHashMap

class PushSettingsViewModel {
    var pushNotifyType: Int = 1
    private val pushNotifyState = ResultSubject<Boolean>()

    init {
        // Falls back to 1 when there is no self record or its value is null, which keeps the
        // field's initial value.
        pushNotifyType = MeService.getSelfFromDb()?.pushNotifyType ?: 1
        SpaceMemberService.noticePushChangeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onPushNotifyChanged(it) })
    }

    fun getSpaces(): List<SpaceData> {
        return SpaceService.getSpacesSortByJoinTime()
    }

    fun getPushNotifyObservable(): Observable<Boolean> {
        return pushNotifyState.observe()
    }

    /**
     * Called on the main thread because of observeOn in init, so subscribers of
     * getPushNotifyObservable receive values there.
     */
    private fun onPushNotifyChanged(it: Boolean) {
        pushNotifyState.post(it)
    }

    fun updateUserField(context: Context, key: String, value: Any):Flowable<FrontResult<User?>>{
        // Builds a one-entry map keyed by the field name, so each call updates exactly one user
        // field. The resulting Flowable is handed back to the caller without being subscribed
        // here.
        val map = LinkedHashMap<String, Any>()
        map[key] = value
        return MeService.updateUser(context, map)
    }
}
