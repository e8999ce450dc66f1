/*
 * True for a syntax node whose length is 0L, so it spans no characters.
 */
package fleet.aiCompletion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.length

internal object AiCompletionGrazieTaskProviderSkipErrorsLeftClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    return it.length == 0L
  }
}
