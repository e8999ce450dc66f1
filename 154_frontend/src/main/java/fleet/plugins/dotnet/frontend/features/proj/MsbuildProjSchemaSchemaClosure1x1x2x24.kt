/*
 * Calls data on the builder with four fixed strings: msil, x86, amd64 and ia64.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x24 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { data("msil", "x86", "amd64", "ia64") }
  }
}
