package fleet.frontend.code.inlineCompletion

/**
 * Check if completion highlighting should be used.
 * */
internal object InlineCompletionInlineCompletionInterlineClosure1x1x1 : () -> Boolean {
  /**
   * Read on each invocation, so a settings change takes effect at the next evaluation.
   */
  override fun invoke(): Boolean {
    return CompletionHighlightingSettings.isHighlightingEnabled()
  }
}
