/*
 * Predicate that is true only for a syntax node whose type is the XML attribute value start
 * delimiter, marking where a value begins.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemStartOfAttributeValueClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER
}
