/*
 * Calls data on the builder with three fixed strings: prompt, send and none.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x41 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { data("prompt", "send", "none") }
  }
}
