/*
 * A leaf schema item for text content that offers fixed value options, a suspend completion
 * handler, or both.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.common.document.EditorEntity

data class XmlSchemeData(val possibleValues: List<XmlValueOption>, val handler: (suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult)?) : XmlSchemeItem {
    override val children: List<XmlSchemeItem> = listOf()
}
