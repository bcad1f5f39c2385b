package io.gallero.sdk.ui.view.base

/** Tells a screen, as it is created, whether it must end at once. */
interface TerminateCondition {
    fun terminateOnCreate(): Boolean
}
