/*
 * Predicate over adjacent nodes L and R that holds when text is followed by a tag of the
 * configured type and the text's last child is real whitespace containing a newline. A missing
 * last child or text yields false, so text ending in "\n  " matches but text ending in "  " does
 * not.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal class XmlInserterRulesXmlRulesClosure10x1(private val xmlTagType: IElementType) : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    L typeIs XmlElementType.XML_TEXT &&
    R typeIs xmlTagType &&
    L.lastChild() typeIs XmlElementType.XML_REAL_WHITE_SPACE &&
    L.lastChild()?.text?.contains('\n') ?: false
}
