/*
 * A builder block whose sole step reads data on the XmlSchemeBuilder receiver.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x12: XmlSchemeBuilder.() -> Unit = {
  data
}
