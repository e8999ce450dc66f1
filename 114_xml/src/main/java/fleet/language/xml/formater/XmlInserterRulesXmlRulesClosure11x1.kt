/*
 * Predicate over adjacent nodes L and R that holds when R is a tag of the configured type whose
 * parent, if any, is also such a tag. It is rejected when L is an error element, or when L is text
 * and R is self-closed.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.isSelfClosedTag
import fleet.language.xml.typeIs

internal class XmlInserterRulesXmlRulesClosure11x1(private val xmlTagType: IElementType) : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    // A parent, if present, must itself be a tag of the same type
    (R.parent()?.let { it typeIs xmlTagType } ?: true) &&
    R typeIs xmlTagType &&
    !(L typeIs TokenType.ERROR_ELEMENT) &&
    !((L typeIs XmlElementType.XML_TEXT) && R.isSelfClosedTag())
}
