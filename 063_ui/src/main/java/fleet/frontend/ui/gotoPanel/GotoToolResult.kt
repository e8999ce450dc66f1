/*
 * Holds a query, its matcher, and the active tools and open actions found for it.
 */
package fleet.frontend.ui.gotoPanel

internal data class GotoToolResult(
  val query: String,
  val matcher: GotoMatcher,
  val activeTools: List<GotoToolItem.ActiveTool>,
  val openToolActions: List<GotoToolItem.OpenToolAction>,
)
