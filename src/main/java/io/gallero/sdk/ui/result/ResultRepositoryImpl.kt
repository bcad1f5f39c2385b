package io.gallero.sdk.ui.result

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the results of one type in memory, for as long as the SDK lives, each under an id of its
 * own that the [ResultWrapper] handed out for it carries.
 */
class ResultRepositoryImpl(override val acceptedType: Class<*>) : ResultRepository<Any> {
    private val results = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun addResult(result: Any): ResultWrapper<Any> {
        val resultId = UUID.randomUUID().toString()
        results[resultId] = result
        return ResultWrapper(resultId, acceptedType as Class<Any>)
    }
}
