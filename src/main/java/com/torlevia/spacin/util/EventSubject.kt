package com.torlevia.spacin.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A one-way event stream a view model keeps for its screen: what is posted (from any thread)
 * reaches every observer subscribed at that moment; the screen picks its own scheduler.
 */
class EventSubject<T : Any> {
    private val subject: Subject<T> = PublishSubject.create<T>().toSerialized()

    fun post(value: T) {
        subject.onNext(value)
    }

    fun asObservable(): Observable<T> = subject.hide()
}
