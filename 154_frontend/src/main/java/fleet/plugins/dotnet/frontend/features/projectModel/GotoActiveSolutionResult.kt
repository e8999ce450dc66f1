/*
 * Holds one search's query, its matcher and the matching solutions for rendering.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.frontend.ui.gotoPanel.GotoMatcher

internal class GotoActiveSolutionResult(
  val query: String,
  val matcher: GotoMatcher,
  val solutionFiles: List<GotoActiveSolution>,
)
