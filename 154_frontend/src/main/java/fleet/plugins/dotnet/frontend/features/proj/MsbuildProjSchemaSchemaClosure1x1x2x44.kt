/*
 * Calls attribute with Condition first, then reads the builder's data property afterwards.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x44 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) { attribute("Condition") }
    tag.data
  }
}
