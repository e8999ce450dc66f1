/*
 * Returns true for the two tokens that close an opening tag: '>' (XML_TAG_END) and '/>'
 * (XML_EMPTY_ELEMENT_END); any other node gives false.
 */
package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlIndenterRulesRuleIndentAttributeAttributeEndClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean {
    return it.type == XmlElementType.XML_TAG_END || it.type == XmlElementType.XML_EMPTY_ELEMENT_END
  }
}
