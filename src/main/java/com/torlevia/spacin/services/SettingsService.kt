/*
 * Relays language changes: changeLanguage posts the flag to a shared ResultSubject, and
 * subscribers receive it through getLanguageObservable.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable

object SettingsService {
    private val languageBus = ResultSubject<Boolean>()

    fun changeLanguage(isChinese: Boolean) {
        languageBus.post(isChinese)
    }

    fun getLanguageObservable(): Observable<Boolean> = languageBus.observe()
}
