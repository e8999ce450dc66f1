package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * One chunk carries several events, so a single flow element may deliver a batch.
 */
@Serializable
data class CompletionEventChunk(
    val events: List<CompletionEvent>
)
