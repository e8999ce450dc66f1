/*
 * Folds a whole multi-line comment node behind a fixed placeholder.
 */
package fleet.plugins.dotnet.frontend.features.aspects

object MultilineCommentFolding : SingleNodeFolding("/*...*/")
