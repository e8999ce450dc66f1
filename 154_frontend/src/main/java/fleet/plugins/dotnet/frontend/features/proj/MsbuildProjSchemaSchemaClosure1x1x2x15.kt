/*
 * A builder block whose sole step reads booleanData, not data, on the XmlSchemeBuilder receiver.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x15: XmlSchemeBuilder.() -> Unit = {
  booleanData
}
