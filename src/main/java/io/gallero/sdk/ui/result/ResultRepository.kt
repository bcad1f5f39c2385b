package io.gallero.sdk.ui.result

/**
 * Keeps the results of one type ([acceptedType]) for the app to take, and hands out a
 * [ResultWrapper] for each.
 */
interface ResultRepository<in T> {
    val acceptedType: Class<*>

    fun addResult(result: T): ResultWrapper<@UnsafeVariance T>
}
