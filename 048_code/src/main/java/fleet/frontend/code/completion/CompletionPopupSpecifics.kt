package fleet.frontend.code.completion

interface CompletionPopupSpecifics {
  /**
   * Each check receives the text from the document start up to the main caret.
   */
  fun symbolIsCompletionStart(textUntilMainCaretPosition: CharSequence): Boolean

  fun symbolIsCompletionSequencePoint(
    textUntilMainCaretPosition: CharSequence
  ): Boolean

  fun symbolIsCompletionTerminator(
    textUntilMainCaretPosition: CharSequence
  ): Boolean

  /**
   * Returns the completion confidence or null if the terminator shouldn't consider completion confidence
   * i.e. it's a regular terminator if ast isn't available
   */
  fun astBasedCompletionTerminator(): CompletionConfidence?

  fun symbolAllowsAutoPopup(
    textUntilMainCaretPosition: CharSequence
  ): Boolean
}
