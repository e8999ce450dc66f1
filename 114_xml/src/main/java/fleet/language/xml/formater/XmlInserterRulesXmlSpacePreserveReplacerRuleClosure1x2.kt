/*
 * Looks up an XML_END_TAG_START through findLastChild on the parent of endsAfter, and yields null
 * when endsAfter has no parent.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findLastChild

internal object XmlInserterRulesXmlSpacePreserveReplacerRuleClosure1x2 : (SyntaxNode) -> SyntaxNode?{
  override fun invoke(endsAfter: SyntaxNode): SyntaxNode? =
    endsAfter.parent()?.findLastChild(XmlElementType.XML_END_TAG_START)
}
