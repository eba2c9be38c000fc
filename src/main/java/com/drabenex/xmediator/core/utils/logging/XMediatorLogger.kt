/*
 * Writes log lines to Android's Log, with each tag prefixed by XMediator-; the four shortcuts all
 * pass through to log.
 */
package com.drabenex.xmediator.core.utils.logging

import android.util.Log

internal object XMediatorLogger {
    fun debug(tag: Category, message: () -> String) = log(Level.DEBUG, tag, message)
    fun info(tag: Category, message: () -> String) = log(Level.INFO, tag, message)
    fun warning(tag: Category, message: () -> String) = log(Level.WARN, tag, message)
    fun error(tag: Category, message: () -> String) = log(Level.ERROR, tag, message)

    /**
     * The message lambda is run here, once per call; no level is filtered, so every call builds
     * its text and logs it.
     */
    fun log(level: Level, tag: Category, message: () -> String) {
        val name = "XMediator-${tag.name}"
        when (level) {
            Level.DEBUG -> Log.d(name, message())
            Level.INFO -> Log.i(name, message())
            Level.WARN -> Log.w(name, message())
            Level.ERROR -> Log.e(name, message())
        }
    }
}
