package fleet.frontend.ui.gotoPanel

/**
 * The actions found for [query] by [matcherUsed]: the [recent] ones first, then [all] the others. The query also keys
 * the list state, so a new query starts with a fresh selection.
 */
internal data class GotoActionResult(
  val query: String,
  val matcherUsed: GotoMatcher,
  val recent: List<GotoActionItem.Action>,
  val all: List<GotoActionItem.Action>,
)
