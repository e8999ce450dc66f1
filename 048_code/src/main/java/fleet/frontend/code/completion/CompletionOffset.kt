package fleet.frontend.code.completion

import andel.CapturedOffset

/**
 * Identifies the position in a document where suggested completions
 * are supposed to be prepended / inserted.
 */
sealed class CompletionOffset {
  /**
   * Place the text at the position of the caret.
   */
  data object UseCaret : CompletionOffset()

  /**
   * Use a particular offset as identified by the CapturedOffset.
   */
  data class ParticularOffset(val capturedOffset: CapturedOffset) : CompletionOffset()
}
