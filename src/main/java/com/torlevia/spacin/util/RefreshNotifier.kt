package com.torlevia.spacin.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * App-wide "refresh" signal: each message tells the screens that listen (the user's own pages)
 * to reload what they show.
 */
object RefreshNotifier {
    private val subject: Subject<String> = PublishSubject.create<String>().toSerialized()

    @JvmStatic
    fun getObservable(): Observable<String> = subject.hide()
}
