/*
 * Pairs a query text with a list of per-root GotoProjectData entries.
 */
package fleet.frontend.ui.gotoPanel

data class GotoProjectResult<T>(
  val queryText: String,
  val roots: List<GotoProjectData<T>>,
)
