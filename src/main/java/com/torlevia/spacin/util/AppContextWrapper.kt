package com.torlevia.spacin.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import com.torlevia.spacin.AppConfig
import java.util.Locale

/**
 * A context that carries the app's language (AppConfig.language, zh-CN or en-US) into the
 * screens' resources; with no language set yet it leaves the context's own.
 */
class AppContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context): ContextWrapper {
            val tag = AppConfig.language
            if (tag.isEmpty()) return AppContextWrapper(context)
            val locale = Locale.forLanguageTag(tag)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return AppContextWrapper(context.createConfigurationContext(config))
        }
    }
}
