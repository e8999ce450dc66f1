/*
 * Exposes a reference to inPropertyGroupHandler as an internal schema closure value.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x2x1 = ::inPropertyGroupHandler
