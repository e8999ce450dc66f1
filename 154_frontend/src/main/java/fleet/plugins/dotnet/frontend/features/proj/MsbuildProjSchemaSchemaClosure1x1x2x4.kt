/*
 * Calls data on the builder with four fixed strings: Library, Exe, Module and Winexe.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x4 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { data("Library", "Exe", "Module", "Winexe") }
  }
}
