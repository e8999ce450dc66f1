/*
 * Maps a syntax node to its text, returned as a CharSequence with no conversion.
 */
package fleet.aiCompletion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object AiCompletionGrazieTaskProviderMatchWhitespacesClosure13 : (SyntaxNode) -> CharSequence {
  override fun invoke(it: SyntaxNode): CharSequence {
    return it.text
  }
}
