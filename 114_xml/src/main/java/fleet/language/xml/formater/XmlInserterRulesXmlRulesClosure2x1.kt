/*
 * Pair predicate that is true only when the left node is an XML_EQ token; R is unused.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure2x1 : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    L typeIs XmlTokenType.XML_EQ
}
