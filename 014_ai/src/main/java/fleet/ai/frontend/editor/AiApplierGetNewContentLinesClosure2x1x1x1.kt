/*
 * Builds the text that pairs the editor's current document with the snippet to apply, each under
 * its own labelled header. The token counter and limit are ignored, so the text is never trimmed.
 * The result reports the string's character count as its size, not a token count.
 */
package fleet.ai.frontend.editor

import ai.grazie.model.nlp.encoder.TokenCounter
import andel.text.charSequence
import fleet.ai.common.TrimStrategy
import fleet.common.document.EditorEntity

internal class AiApplierGetNewContentLinesClosure2x1x1x1(
  private val editor: EditorEntity,
  private val snippetContent: String,
) : suspend (TokenCounter, Int) -> TrimStrategy.TrimResult {
  override suspend fun invoke(tokenCounter: TokenCounter, tokenLimit: Int): TrimStrategy.TrimResult {
    return buildString {
      append("[Original file]:")
      append('\n')
      append(editor.document.text.view().charSequence())
      append('\n')
      append('\n')

      append("[Apply changes]:")
      append('\n')
      append(snippetContent)
      append('\n')
    }.let { withThreeChildrenAllocated ->
      TrimStrategy.TrimResult(withThreeChildrenAllocated, withThreeChildrenAllocated.length)
    }
  }
}
