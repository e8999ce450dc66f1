/*
 * Maps a syntax node to the text range it covers, using the textRange extension.
 */
package fleet.aiCompletion.frontend

import andel.text.TextRange
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object AiCompletionGrazieTaskProviderDefaultImplsClosure6 : (SyntaxNode) -> TextRange {
  override fun invoke(it: SyntaxNode): TextRange = it.textRange
}
