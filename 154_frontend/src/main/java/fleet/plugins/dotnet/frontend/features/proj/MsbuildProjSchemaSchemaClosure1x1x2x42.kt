/*
 * Calls data on the builder with the five digit strings 0 through 4.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x42 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { data("0", "1", "2", "3", "4") }
  }
}
