/*
 * Bound to one editor and offset, it delegates to getSurroundingDeclarationTextWithCaretMarker
 * with the supplied token counter and limit, returning its text.
 */
package fleet.ai.frontend.editor

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.common.document.EditorEntity

internal class RequestAiRequestAiSurroundingsClosure2x1(
  private val editor: EditorEntity,
  private val offset: Long,
) : suspend (TokenCounter, Int) -> String {
  override suspend fun invoke(tokenCounter: TokenCounter, limit: Int): String =
    getSurroundingDeclarationTextWithCaretMarker(editor, offset, tokenCounter, limit)
}
