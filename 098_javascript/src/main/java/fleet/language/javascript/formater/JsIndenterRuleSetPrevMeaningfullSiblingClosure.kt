/*
 * Sibling predicate that passes a node only when isMeaningfull returns true for it.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object JsIndenterRuleSetPrevMeaningfullSiblingClosure : (SyntaxNode) -> Boolean {
  override fun invoke(sibling: SyntaxNode): Boolean = sibling.isMeaningfull()
}
