/*
 * Declares an Include attribute with no handler, plus Generator and LastGenOutput child tags that
 * each hold only data.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x3x10 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) {
    with(builder) {
      attribute("Include")
      tag("Generator") {
        data
      }
      tag("LastGenOutput") {
        data
      }
    }
  }
}
