/*
 * Returns the parent of a TextMate scope, or null at the outermost scope, so repeated calls climb
 * the scope chain.
 */
package fleet.aiCompletion.frontend

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

internal object AiCompletionFeaturesCollectionIsCommentClosure : (TextMateScope) -> TextMateScope? {
  override fun invoke(it: TextMateScope): TextMateScope? = it.parent
}
