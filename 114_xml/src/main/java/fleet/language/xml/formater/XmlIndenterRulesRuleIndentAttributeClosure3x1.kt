/*
 * Start predicate that returns exactly what `isMultilineAttributeStart()` gives for the node.
 */
package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesRuleIndentAttributeClosure3x1 : (SyntaxNode) -> Boolean {
  override fun invoke(startsAt: SyntaxNode): Boolean {
    return startsAt.isMultilineAttributeStart()
  }
}
