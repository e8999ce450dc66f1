/*
 * Reads booleanData from the builder passed in and does nothing else.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x36 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(tag: XmlSchemeBuilder) {
    tag.booleanData
  }
}
