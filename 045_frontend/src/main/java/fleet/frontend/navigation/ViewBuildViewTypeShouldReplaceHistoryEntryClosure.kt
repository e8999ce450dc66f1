package fleet.frontend.navigation

/**
 * Default predicate: a new location never replaces the current history entry.
 */
internal object ViewBuildViewTypeShouldReplaceHistoryEntryClosure : (Any?, Any?, Boolean) -> Boolean {
  override fun invoke(state: Any?, newState: Any?, enrichedState: Boolean): Boolean = false
}
