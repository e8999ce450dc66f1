/*
 * Function object with no state; invoking it reads the builder's data property once.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x50 : Function1<XmlSchemeBuilder, Unit> {
  override fun invoke(tag: XmlSchemeBuilder) {
    tag.data
  }
}
