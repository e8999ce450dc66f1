package fleet.frontend.util

/**
 * Wraps a user-facing error message.
 */
@JvmInline
value class ValidationError(val message: String)
