package fleet.frontend.layout

import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.viewClosingPolicy

/**
 * Closes [tab] through its own closing policy, so a view that asks before closing (unsaved changes,
 * running work) keeps that say; returns what the policy did.
 */
suspend fun closeTab(tab: TabEntity): ViewClosingResult =
  tab.viewClosingPolicy().closeFn()
