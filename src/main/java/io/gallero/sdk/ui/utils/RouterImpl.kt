package io.gallero.sdk.ui.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * A [Router] over a shared flow. An event sent while nobody collects is dropped; navigate waits
 * until each collector has taken it.
 */
class RouterImpl : Router {
    private val events = MutableSharedFlow<Event>()

    override val navEvents: SharedFlow<Event> = events

    override suspend fun <T : Event> navigate(event: T) {
        events.emit(event)
    }
}
