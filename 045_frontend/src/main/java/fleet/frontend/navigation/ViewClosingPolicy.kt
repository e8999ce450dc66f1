package fleet.frontend.navigation

/**
 * Captures the desired behaviour for view's closing policy.
 */
data class ViewClosingPolicy(
  val allowClosingByShortcut: Boolean,
  val allowClosingByButton: Boolean,
  val allowClosingByMenuAction: Boolean,
  val canBeAutomaticallyClosed: () -> Boolean,
  val closeFn: suspend () -> ViewClosingResult,
)
