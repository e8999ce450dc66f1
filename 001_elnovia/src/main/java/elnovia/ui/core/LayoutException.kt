/*
 * Raises layout failures whose message carries the emission stack.
 */
package elnovia.ui.core

/**
 * The message reads "message; Layout emission stack:", then one line per entry.
 */
class LayoutException(
    message: String,
    emissionStack: LayoutEmissionStack,
    cause: Throwable? = null
) : RuntimeException("$message; $emissionStack", cause)
