/*
 * Reads the name of a single TextMate scope as a nullable character sequence.
 */
package fleet.aiCompletion.frontend

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

internal object AiCompletionFeaturesCollectionIsCommentClosure2 : (TextMateScope) -> CharSequence? {
  override fun invoke(it: TextMateScope): CharSequence? = it.scopeName
}
