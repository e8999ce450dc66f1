/*
 * Predicate matching syntax nodes of zero length, meaning nodes that cover no text.
 */
package fleet.aiCompletion.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.length

internal object AiCompletionGrazieTaskProviderSkipErrorsClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    return it.length == 0L
  }
}
