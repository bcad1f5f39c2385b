package io.gallero.sdk.ui.view

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.view.base.TerminateCondition

/** Ends a scanner screen as it is created when the app has not initialised the SDK. */
class GalleroSdkTerminateCondition : TerminateCondition {
    override fun terminateOnCreate(): Boolean = !GalleroSDK.isInitialized()
}
