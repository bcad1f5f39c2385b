package io.gallero.sdk.ui.view.base

/** A screen that ends when the SDK is not initialised. */
interface Initializable {
    fun cancelWithNotInitialized()
}
