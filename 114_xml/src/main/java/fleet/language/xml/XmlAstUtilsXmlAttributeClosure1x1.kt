/*
 * Predicate matching XML_NAME nodes whose text equals the given attribute name, ignoring case.
 */
package fleet.language.xml

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class XmlAstUtilsXmlAttributeClosure1x1(private val attributeName: String) : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean =
    if (it.type == XmlElementType.XML_NAME) {
      // Both sides are lowercased on each call, so "ID" matches "id".
      it.text.toString().lowercase() == attributeName.lowercase()
    }
    else {
      false
    }
}
