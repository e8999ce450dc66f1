/*
 * Sibling predicate that accepts a node exactly when its isMeaningfull check returns true.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object JsIndenterRuleSetNextMeaningfullSiblingClosure : (SyntaxNode) -> Boolean {
  override fun invoke(sibling: SyntaxNode): Boolean = sibling.isMeaningfull()
}
