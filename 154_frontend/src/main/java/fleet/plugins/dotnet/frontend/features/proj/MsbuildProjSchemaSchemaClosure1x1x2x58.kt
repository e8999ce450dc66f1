/*
 * Stateless singleton that, when invoked, reads booleanData from the given builder.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x58 : Function1<XmlSchemeBuilder, Unit> {
  override fun invoke(tag: XmlSchemeBuilder) {
    tag.booleanData
  }
}
