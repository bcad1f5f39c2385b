package io.gallero.sdk.ui.coroutines

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers that view models and use cases run their work on. */
interface IDispatchersProvider {
    /** For computation, such as image processing. */
    val background: CoroutineDispatcher

    /** For file and other blocking input and output. */
    val io: CoroutineDispatcher
}
