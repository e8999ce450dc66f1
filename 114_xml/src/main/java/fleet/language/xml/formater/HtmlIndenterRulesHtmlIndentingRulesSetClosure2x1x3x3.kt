/*
 * Returns the node's next sibling, which may be null.
 */
package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x3 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? =
    node.nextSibling()
}
