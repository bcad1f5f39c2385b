package io.gallero.sdk.ui

/**
 * What a scanner screen hands back: the activity's result code, its result, and whether it ended
 * because the licence is invalid (501) or the SDK is not initialised (502).
 */
interface GalleroActivityResult<T> {
    val resultCode: Int
    val result: T?
    val isLicenseInvalid: Boolean
    val sdkIsNotInitialized: Boolean
}
