package fleet.frontend.code.inlineCompletion

/**
 * Outcomes reported to a completion's contributor: shown, accepted at some granularity, or
 * declined with a reason.
 */
sealed class InlineCompletionEventType {

  data object CompletionShown: InlineCompletionEventType()

  sealed class Accepted: InlineCompletionEventType() {
    data object Statement: Accepted()
    data object Word: Accepted()
    data object Line: Accepted()
  }

  /**
   * CaretMoved and UnmatchedTyping are reported by the document component when it deletes a
   * completion.
   */
  sealed class Declined: InlineCompletionEventType() {
    data object CaretMoved: Declined()
    data object UnmatchedTyping: Declined()
    data object Cancel: Declined()
  }
}
