/*
 * Declares an Include attribute with no handler, plus Private and HintPath child tags that each
 * hold only data.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x3x4 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) {
    with(builder) {
      attribute("Include")
      tag("Private") {
        data
      }
      tag("HintPath") {
        data
      }
    }
  }
}
