/*
 * Predicate that is true only for a syntax node of the XML attribute value start delimiter type,
 * the same test as the unsuffixed closure.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object MsbuildProjSchemaSmartAttributeHandlersToPackageCompletionItemStartOfAttributeValueClosure2 : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER
}
