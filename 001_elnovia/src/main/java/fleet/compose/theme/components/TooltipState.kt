package fleet.compose.theme.components

import elnovia.ID

/**
 * Tooltip ids are kept in entry order, so the last one is the newest.
 */
internal data class TooltipState(val enteredTooltipIds: List<ID>, val shown: Boolean) {
  // The most recently entered tooltip, only while tooltips are shown.
  val shownTooltipId get() = if (shown) enteredTooltipIds.lastOrNull() else null
}
