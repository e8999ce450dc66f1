/*
 * A single shared scheme item whose children list is always empty, so it offers no nested items.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object UnknownXmlSchemeItem : XmlSchemeItem {
  override val children: List<XmlSchemeItem> = emptyList()
}
