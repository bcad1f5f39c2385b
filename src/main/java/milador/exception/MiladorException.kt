package milador.exception

/**
 * Thrown when a token cannot be signed, read or verified.
 */
class MiladorException(message: String, cause: Throwable? = null) : Exception(message, cause)
