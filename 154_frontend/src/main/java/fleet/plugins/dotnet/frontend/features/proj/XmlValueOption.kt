/*
 * A named leaf item for one allowed value, with no children.
 */
package fleet.plugins.dotnet.frontend.features.proj

data class XmlValueOption(override val name: String) : XmlNamedSchemeItem {
    override val children: List<XmlSchemeItem> = listOf()
}
