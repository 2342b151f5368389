package logging.util.core

/** One-line debug log, through the app's Logger (com.orhanobut.logger). */
object Logger {
    @JvmStatic
    fun log(message: String) {
        com.orhanobut.logger.Logger.d(message)
    }
}
