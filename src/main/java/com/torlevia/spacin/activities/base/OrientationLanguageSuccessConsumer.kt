package com.torlevia.spacin.activities.base

import com.torlevia.spacin.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * Told of each language change while a RxOrientationActivity lives; it notes the change.
 */
object OrientationLanguageSuccessConsumer : Consumer<Boolean> {
    override fun accept(isChinese: Boolean) {
        LogUtils.logMessage("language changed, chinese: $isChinese")
    }
}
