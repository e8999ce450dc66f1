/*
 * Singleton predicate accepting only XML_ATTRIBUTE_VALUE nodes; any other node type yields false.
 */
package fleet.language.xml

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlAstUtilsXmlAttributeValueNodeClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean =
    it.type == XmlElementType.XML_ATTRIBUTE_VALUE
}
