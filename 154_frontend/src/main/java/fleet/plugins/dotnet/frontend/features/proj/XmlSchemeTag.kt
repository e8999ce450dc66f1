/*
 * A schema tree node for an XML tag, holding its required flag, tag type, optional completion
 * factory and nested children.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.protocol.code.completion.CompletionItem

data class XmlSchemeTag(
    override val name: String,
    val required: Boolean,
    val type: TagType,
    val smartHandle: ((CompletionSelection, XmlSchemeTag) -> CompletionItem)?,
    override val children: List<XmlSchemeItem>
) : XmlNamedSchemeItem
