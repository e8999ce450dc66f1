package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * Subclasses must also be serializable for polymorphic encoding to work.
 */
@Serializable
sealed class CompletionEvent {
    /** One completion item of the stream. */
    @Serializable
    data class Item(val item: CompletionItem) : CompletionEvent()

    /** The stream is over; [hasIncomingItems] tells whether the session got any item. */
    @Serializable
    data class End(val hasIncomingItems: Boolean) : CompletionEvent()

    /** The current batch is over; [hasIncomingItems] tells whether the batch got any item. */
    @Serializable
    data class Batch(val hasIncomingItems: Boolean) : CompletionEvent()

    /** The session is dropped by its producer. */
    @Serializable
    object Destroy : CompletionEvent()

    companion object
}
