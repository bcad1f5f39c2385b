package io.gallero.sdk.ui.view.multiple_objects

import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

/** Gives the SDK's logger to the business cards scanner's view model, when it first logs. */
internal object BusinessCardsScannerViewModelLogger : () -> Logger {
    override fun invoke(): Logger = LoggerProvider.getLogger()
}
