package com.torlevia.spacin.activities.base

import com.torlevia.spacin.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * Told of each language change while a RxNoCheckTokenActivity lives; it notes the change.
 */
object LanguageSuccessConsumer : Consumer<Boolean> {
    override fun accept(isChinese: Boolean) {
        LogUtils.logMessage("language changed, chinese: $isChinese")
    }
}
