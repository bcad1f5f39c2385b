package io.gallero.sdk.ui.view.base

/** A screen that ends when the licence is invalid. */
interface Licensable {
    fun cancelWithInvalidLicense()
}
