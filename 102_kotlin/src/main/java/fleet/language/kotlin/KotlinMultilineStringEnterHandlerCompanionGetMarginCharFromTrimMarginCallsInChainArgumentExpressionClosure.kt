/*
 * Tests whether an argument node is a Kotlin string template, so callers can filter call arguments
 * down to string-literal ones.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.KtStringTemplateNavigator

object KotlinMultilineStringEnterHandlerCompanionGetMarginCharFromTrimMarginCallsInChainArgumentExpressionClosure : (SyntaxNode) -> Boolean {
  override fun invoke(arg: SyntaxNode): Boolean {
    return with(KtStringTemplateNavigator) { arg.isKtStringTemplate() };
  }
}
