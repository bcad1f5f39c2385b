package io.gallero.sdk

/**
 * The error that an engine reports for a frame when the licence check for its feature fails: the
 * licence status code, the feature's code and the check's message.
 */
data class SdkLicenseError(val status: Int, val feature: Int, val message: String?)
