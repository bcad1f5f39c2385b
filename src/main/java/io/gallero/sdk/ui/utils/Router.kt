package io.gallero.sdk.ui.utils

import kotlinx.coroutines.flow.SharedFlow

/** Sends navigation events to whoever collects [navEvents]. */
interface Router {
    val navEvents: SharedFlow<Event>

    suspend fun <T : Event> navigate(event: T)
}
