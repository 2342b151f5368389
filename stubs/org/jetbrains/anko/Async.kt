// Stand-in for JetBrains Anko's doAsync (org.jetbrains.anko, JVM class AsyncKt), written from the
// app's callers: the task runs on a background thread; uiThread brings work back to the main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync task runs in: a weak reference to the receiver it was started on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>) {
    /** Runs f on the main thread with the receiver, if the receiver still exists. */
    fun uiThread(f: (T) -> Unit): Boolean {
        val receiver = weakRef.get() ?: return false
        if (Looper.myLooper() == Looper.getMainLooper()) f(receiver)
        else mainHandler.post { f(receiver) }
        return true
    }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val asyncExecutor by lazy {
    Executors.newCachedThreadPool { r -> Thread(r, "anko-async").apply { isDaemon = true } }
}

/**
 * Runs task off the main thread. A failure goes to exceptionHandler; without one it is thrown
 * again on the main thread, so that it is not lost.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t)
            else mainHandler.post { throw t }
        }
    }
}
