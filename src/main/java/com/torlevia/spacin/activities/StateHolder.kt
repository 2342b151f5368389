/*
 * Keeps one Boolean ResultSubject, exposing it both directly for posting and as an Observable for
 * reading.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable

class StateHolder {

    private val state = ResultSubject<Boolean>()

    fun getState(): ResultSubject<Boolean> = state
    
    fun getStateObservable(): Observable<Boolean> = state.observe()
}
