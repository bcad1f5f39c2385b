package io.gallero.sdk.ui.view.base

/** A screen that the user can cancel: it ends with RESULT_CANCELED. */
interface Cancelable {
    fun cancel()
}
