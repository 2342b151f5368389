package com.torlevia.spacin.activities.base

import com.torlevia.spacin.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * Told if the language stream of a RxOrientationActivity fails; it notes the error.
 */
object OrientationLanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.logError("language stream failed: ${error.message}")
    }
}
