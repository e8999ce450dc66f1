/*
 * Identity mapping that returns the given node unchanged.
 */
package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x2 : (SyntaxNode) -> SyntaxNode {
  override fun invoke(node: SyntaxNode): SyntaxNode = node
}
