/*
 * Returns the one shared Logger object that getLogger always hands out. It sends both kinds of
 * call to Log.e.
 */
package io.gallero.sdk.util.log

import android.util.Log

/**
 * The SDK's logger, writing to the Android log.
 */
object LoggerProvider {
    private val logger = object : Logger {
        override fun logException(throwable: Throwable) {
            // Exceptions are logged under the fixed tag "GalleroSDK", with the throwable's message
            // and its stack trace.
            Log.e("GalleroSDK", throwable.message, throwable)
        }

        override fun e(tag: String, message: String) {
            Log.e(tag, message)
        }
    }

    @JvmStatic
    fun getLogger(): Logger = logger
}
