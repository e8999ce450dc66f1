/*
 * Pairs a completion's initialized metadata with the channel that delivers its remaining
 * completion events.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata

import kotlinx.coroutines.channels.ReceiveChannel

internal data class BoundFlow(
  val initialized: CompletionMetadata.Initialized,
  val restItems: ReceiveChannel<CompletionEvent>
)
