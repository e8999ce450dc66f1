/*
 * A leaf schema item that hands completion inside a tag's body to a suspend handler.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.common.document.EditorEntity

data class XmlTagBodyCustomCompletion(val handler: suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult) : XmlSchemeItem {
    override val children: List<XmlSchemeItem> = listOf()
}
