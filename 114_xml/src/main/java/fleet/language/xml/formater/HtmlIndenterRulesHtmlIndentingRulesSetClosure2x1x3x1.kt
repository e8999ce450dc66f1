/*
 * Tests whether a node sits directly under a style tag and is not its text element.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object HtmlIndenterRulesHtmlIndentingRulesSetClosure2x1x3x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean =
    node.ancestor(1).isTag("style") && node.type != XmlElementType.XML_TEXT
}
