package com.torlevia.spacin.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The bus between the data layer and the screens: a result posted from any thread reaches every
 * current observer on the main thread. A null result is carried too (Rx itself takes no nulls).
 */
class ResultSubject<T> {
    private class Box<T>(val value: T)

    private val subject: Subject<Box<T>> = PublishSubject.create<Box<T>>().toSerialized()

    fun post(result: T) {
        subject.onNext(Box(result))
    }

    @Suppress("UNCHECKED_CAST")
    fun observe(): Observable<T> = subject.observeOn(AndroidSchedulers.mainThread()).map { it.value as Any } as Observable<T>
}
