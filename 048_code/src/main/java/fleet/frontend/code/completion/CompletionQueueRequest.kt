/*
 * Defines the closed set of requests for a completion queue: cancel the ongoing completion, open
 * prefilled items over a captured selection, or schedule completion at a captured offset.
 */
package fleet.frontend.code.completion

import andel.CapturedOffset
import andel.CapturedTextRange

import fleet.protocol.code.completion.CompletionItem

sealed class CompletionQueueRequest {
  data object CancelOngoingCompletion : CompletionQueueRequest()
  data class OpenPrefilled(val selection: CapturedTextRange, val items: List<CompletionItem.Basic>) : CompletionQueueRequest()
  data class Schedule(
    val completionCapturedOffset: CapturedOffset,
    val smart: Boolean,
    val autoPopup: Boolean,
    val forceRestart: Boolean,
  ) : CompletionQueueRequest()
}
