/*
 * Singleton predicate accepting only nodes whose type is XML_ATTRIBUTE_VALUE_START_DELIMITER;
 * every other node yields false.
 */
package fleet.language.xml

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object XmlAstUtilsXmlAttributeValueTextClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean =
    it.type == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER
}
