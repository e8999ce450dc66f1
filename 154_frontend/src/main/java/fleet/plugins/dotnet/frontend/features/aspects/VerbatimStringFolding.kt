/*
 * Folds a verbatim string node, using @"..." as its placeholder.
 */
package fleet.plugins.dotnet.frontend.features.aspects

object VerbatimStringFolding : SingleNodeFolding(placeholder = "@\"...\"")
