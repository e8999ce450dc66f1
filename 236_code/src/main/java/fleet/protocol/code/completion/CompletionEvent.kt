package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * Subclasses must also be serializable for polymorphic encoding to work.
 */
@Serializable
sealed class CompletionEvent {
    companion object
}
