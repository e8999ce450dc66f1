/*
 * Folds the whole Global section node behind a "Global" placeholder.
 */
package fleet.plugins.dotnet.frontend.features.aspects

object SlnGlobalFolding : SingleNodeFolding("Global")
