/*
 * Calls data on the builder with five fixed strings, full, pdbonly, portable, embedded and none.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x37 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { data("full", "pdbonly", "portable", "embedded", "none") }
  }
}
