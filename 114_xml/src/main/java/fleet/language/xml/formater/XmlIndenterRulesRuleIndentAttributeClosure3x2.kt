/*
 * End locator that returns the node's `attributeEnd()` result directly, even when it is null.
 */
package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesRuleIndentAttributeClosure3x2 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(endsBefore: SyntaxNode): SyntaxNode? {
    return endsBefore.attributeEnd()
  }
}
