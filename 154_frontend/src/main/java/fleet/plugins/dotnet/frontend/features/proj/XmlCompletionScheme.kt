/*
 * Schema node made of nothing but its child items, usable as the tree root.
 */
package fleet.plugins.dotnet.frontend.features.proj

data class XmlCompletionScheme(override val children: List<XmlSchemeItem>) : XmlSchemeItem
