/*
 * A builder block that calls data with a reference to multipleTargetFrameworkDataSmartHandler.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x20: XmlSchemeBuilder.() -> Unit = {
  data(::multipleTargetFrameworkDataSmartHandler)
}
