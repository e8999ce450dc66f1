/*
 * Stateless singleton that adds the "Condition" attribute through the builder, then reads the
 * builder's data property.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x55 : Function1<XmlSchemeBuilder, Unit> {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) {
      tag.attribute("Condition")
      tag.data
    }
  }
}
