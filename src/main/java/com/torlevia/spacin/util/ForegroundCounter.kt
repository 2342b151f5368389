package com.torlevia.spacin.util

/**
 * How many of the app's screens are started now. The base activities add one in onStart and take
 * one in onStop, so a change from 0 to 1 means the app came back from the background.
 */
object ForegroundCounter {
    var count = 0
}
