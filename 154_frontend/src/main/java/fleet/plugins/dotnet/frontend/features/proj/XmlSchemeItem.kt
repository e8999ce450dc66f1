/*
 * The sealed root of the schema tree, where every node exposes its child items.
 */
package fleet.plugins.dotnet.frontend.features.proj

sealed interface XmlSchemeItem {
    val children: List<XmlSchemeItem>
}
