/*
 * Schema attribute with a required flag (true by default), an optional default value and value
 * options, and an optional suspend completion handler.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.common.document.EditorEntity

data class XmlSchemeAttribute(
    override val name: String,
    val required: Boolean = true,
    val smartHandle: (suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult)?,
    val defaultValue: String? = null,
    val values: List<XmlValueOption>? = null
) : XmlNamedSchemeItem {
    /**
     * Always empty, so attributes are leaves of the schema tree.
     */
    override val children: List<XmlSchemeItem> = emptyList()
}
