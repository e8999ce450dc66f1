package fleet.frontend.util

/**
 * Wraps a user-facing error message.
 */
@JvmInline
value class ValidationError(val message: String) {
  /** The message followed by [other], as plain text. */
  operator fun plus(other: String): String = message + other
}
