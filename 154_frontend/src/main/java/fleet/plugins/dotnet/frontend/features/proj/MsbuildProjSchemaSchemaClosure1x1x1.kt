/*
 * Exposes a reference to inProjectHandler as an internal schema closure value.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal val MsbuildProjSchemaSchemaClosure1x1x1 = ::inProjectHandler
