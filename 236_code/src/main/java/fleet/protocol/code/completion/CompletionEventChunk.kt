package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * One chunk carries several events, so a single flow element may deliver a batch.
 */
@Serializable
data class CompletionEventChunk(
    val events: List<CompletionEvent>
)

/**
 * A chunk of events from a list typed loosely by its producer; every element must be a [CompletionEvent].
 */
fun <T> CompletionEventChunk(events: List<T>): CompletionEventChunk =
  CompletionEventChunk(events.map { it as CompletionEvent })
