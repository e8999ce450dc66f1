/*
 * Declares two child tags: When, which takes a Condition attribute, and Otherwise, which is
 * declared without a body.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x4 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) = with(builder) {
    tag("When") { attribute("Condition") }
    tag("Otherwise")
  }
}
