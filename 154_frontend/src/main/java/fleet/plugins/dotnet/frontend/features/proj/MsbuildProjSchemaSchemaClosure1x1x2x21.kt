/*
 * A builder block that calls data with a reference to langVersionDataSmartHandler.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x21: XmlSchemeBuilder.() -> Unit = {
  data(::langVersionDataSmartHandler)
}
