/*
 * Predicate that ignores L and matches whenever R is an XML_EQ token, so it holds at the position
 * just before an attribute's =.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure1x1 : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    R typeIs XmlTokenType.XML_EQ
}
