/*
 * Declares Include and Version attributes, each with a handler, plus PrivateAssets and
 * IncludeAssets child tags holding data.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x3x3 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) {
    with(builder) {
      attribute("Include", handler = ::packageReferenceIncludeAttributeSmartHandler)
      // Version values get their own handler, separate from the one for Include.
      attribute("Version", handler = ::packageVersionAttributeSmartHandler)
      tag("PrivateAssets") {
        data
      }
      tag("IncludeAssets") {
        data
      }
    }
  }
}
