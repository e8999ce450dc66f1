/*
 * Defines the closed set of requests that travel over a completion queue channel: schedule at a
 * captured offset, cancel the ongoing completion, or open prefilled with given items.
 */
package fleet.frontend.code.completion

import andel.CapturedOffset
import andel.CapturedTextRange

import fleet.protocol.code.completion.CompletionItem

internal sealed class CompletionQueueRequest {
  /**
   * The offset is already captured, so it can follow document edits while the request waits in the
   * queue.
   */
  data class Schedule(val completionCapturedOffset: CapturedOffset,
                      val smart: Boolean,
                      val autoPopup: Boolean,
                      val forceRestart: Boolean) : CompletionQueueRequest()

  data object CancelOngoingCompletion : CompletionQueueRequest()

  data class OpenPrefilled(val selection: CapturedTextRange, val items: List<CompletionItem.Basic>) : CompletionQueueRequest()
}
