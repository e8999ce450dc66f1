/*
 * Decides from the last character before the main caret whether typing should start, continue or
 * end a completion popup, using Java identifier characters, a dot and a space.
 */
package fleet.frontend.code.completion

open class DefaultCompletionPopupSpecifics: CompletionPopupSpecifics {
  override fun symbolIsCompletionStart(textUntilMainCaretPosition: CharSequence): Boolean {
    // Only the last character is checked, and last() throws on empty text, so callers must pass at
    // least one character.
    return Character.isJavaIdentifierPart(textUntilMainCaretPosition.last())
  }

  override fun symbolIsCompletionSequencePoint(textUntilMainCaretPosition: CharSequence): Boolean {
    return textUntilMainCaretPosition.last() in charArrayOf('.')
  }

  override fun symbolIsCompletionTerminator(textUntilMainCaretPosition: CharSequence): Boolean {
    return textUntilMainCaretPosition.last() in charArrayOf(' ')
  }

  override fun symbolAllowsAutoPopup(textUntilMainCaretPosition: CharSequence): Boolean {
    // Example: text ending in 'x' or '.' allows an auto-popup, while text ending in ' ' never
    // does.
    return !symbolIsCompletionTerminator(textUntilMainCaretPosition) &&
           (symbolIsCompletionStart(textUntilMainCaretPosition) || symbolIsCompletionSequencePoint(textUntilMainCaretPosition))
  }

  override fun astBasedCompletionTerminator(): CompletionConfidence? {
    // Subclasses may override this, since the class is open.
    return null
  }

  companion object {
    /**
     * One shared instance serves all callers, because the class holds no state.
     */
    val Instance: DefaultCompletionPopupSpecifics = DefaultCompletionPopupSpecifics()
  }
}
