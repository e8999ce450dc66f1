/*
 * Predicate that is true only for a syntax node whose type is the XML attribute value end
 * delimiter, marking where a value ends.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemEndOfAttributeValueTextClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER
}
