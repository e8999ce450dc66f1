/*
 * Maps a qualified-expression node to the call expression in its selector position, or null when
 * there is no selector or the selector is not a call.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.KtCallExpressionNavigator
import fleet.language.kotlin.navigator.KtQualifiedExpression

object KotlinMultilineStringEnterHandlerCompanionGetLiteralCallsClosure2 : (SyntaxNode) -> KtCallExpressionNavigator? {
  override fun invoke(selector: SyntaxNode): KtCallExpressionNavigator? {
    // The non-safe conversion expects the incoming node to already be a qualified expression.
    val callExpression = with(KtQualifiedExpression) { selector.asKtQualifiedExpression() }.getSelectorExpression();
    return if (callExpression != null) with(KtCallExpressionNavigator) { callExpression.safeAsKtCallExpression() } else null;
  }
}
