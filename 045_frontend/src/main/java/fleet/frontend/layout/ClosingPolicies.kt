package fleet.frontend.layout

import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewClosingResult

/**
 * A policy for a tab that closes whenever asked: the flags say which gestures may close it and
 * whether it may be closed automatically.
 */
fun closeableClosingPolicy(
  allowClosingByShortcut: Boolean,
  allowClosingByButton: Boolean,
  allowClosingByMenuAction: Boolean,
  canBeAutomaticallyClosed: Boolean,
): ViewClosingPolicy =
  ViewClosingPolicy(
    allowClosingByShortcut,
    allowClosingByButton,
    allowClosingByMenuAction,
    { canBeAutomaticallyClosed },
    { ViewClosingResult.CLOSED },
  )
