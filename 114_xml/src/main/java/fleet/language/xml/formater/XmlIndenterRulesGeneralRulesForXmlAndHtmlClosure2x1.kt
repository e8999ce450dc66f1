/*
 * Predicate that returns true only for syntax nodes whose type is XML_START_TAG_START, and false
 * otherwise.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure2x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == XmlElementType.XML_START_TAG_START
  }
}
