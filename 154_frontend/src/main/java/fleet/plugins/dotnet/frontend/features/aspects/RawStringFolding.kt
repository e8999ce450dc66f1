/*
 * Folds a whole raw string node behind a fixed placeholder.
 */
package fleet.plugins.dotnet.frontend.features.aspects

object RawStringFolding : SingleNodeFolding("\"\"\"...\"\"\"")
