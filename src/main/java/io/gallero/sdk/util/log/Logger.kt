/*
 * Defines logging for exceptions and for error messages under a tag.
 */
package io.gallero.sdk.util.log

interface Logger {
    fun logException(throwable: Throwable)

    fun e(tag: String, message: String)
}
