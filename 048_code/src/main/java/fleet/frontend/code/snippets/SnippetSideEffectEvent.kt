package fleet.frontend.code.snippets

/**
 * Sealed, so a `when` over these events can cover every case without an else branch.
 */
sealed class SnippetSideEffectEvent {
  /**
   * Signal that text was changed inside a placeholder
   */
  data class TextChangedInPlaceholder(val placeholderIndex: Int): SnippetSideEffectEvent()

  /**
   * Signal navigation into a placeholder
   */
  data class NavigatedIntoPlaceholder(val placeholderIndex: Int): SnippetSideEffectEvent()

  /**
   * Shutdown the snippet side-effect processor.
   */
  object Shutdown : SnippetSideEffectEvent()
}
