/*
 * A builder block that calls data with a reference to singleTargetFrameworkDataSmartHandler.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x19: XmlSchemeBuilder.() -> Unit = {
  data(::singleTargetFrameworkDataSmartHandler)
}
