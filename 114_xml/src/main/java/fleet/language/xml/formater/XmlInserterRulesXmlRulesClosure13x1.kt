/*
 * Predicate that matches when a tag of the configured type is directly followed by an
 * XML_END_TAG_START token, as with a child tag sitting right before a closing </.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal class XmlInserterRulesXmlRulesClosure13x1(private val xmlTagType: IElementType) : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    L typeIs xmlTagType && R typeIs XmlElementType.XML_END_TAG_START
}
